/*
 * Turns HttpResp callbacks into IResultCallBack.onResult calls. A successful response is read
 * fully into a string and delivered with code 0 and the request object; an error is delivered with
 * an empty string and a failure code.
 */
package com.huawei.kidsmode.data.appkindinfo.appmarket;

import com.huawei.kidsmode.data.appkindinfo.http.HttpResp;
import com.huawei.kidsmode.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppAlbumListResp extends HttpResp {
    private static final String TAG = "AppAlbumListResp";
    private static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = -1;

    private IResultCallBack mCallback;

    /**
     * AppAlbumListResp construct
     *
     * @param callback callback
     */
    public AppAlbumListResp(IResultCallBack callback) {
        mCallback = callback;
    }

    @Override
    public void onError(int errorCode, Object object) {
        Logger.e(TAG, "onError begin:" + errorCode);
        // With no callback, errors are only logged; onResp likewise does nothing.
        if (mCallback == null) {
            Logger.e(TAG, "mCallback is null");
        } else {
            // When the failing object is an AppAlbumListReq, the callback gets RESULT_FAILED and
            // that request back; any other object gets the raw errorCode and null.
            if (object instanceof AppAlbumListReq) {
                mCallback.onResult(null, RESULT_FAILED, "", object);
            } else {
                mCallback.onResult(null, errorCode, "", null);
            }
        }
    }

    @Override
    public void onResp(InputStream in, Object object) {
        String jsonString;
        if (mCallback != null) {
            try {
                jsonString = getStringByInputStream(in);
                mCallback.onResult(null, RESULT_SUCCESS, jsonString, object);
            } catch (IOException e) {
                Logger.e(TAG, "error when getStringByInputStream");
                mCallback.onResult(null, RESULT_FAILED, "", object);
            }
        }
    }

    private String getStringByInputStream(InputStream inputStream) throws IOException {
        String temStr;
        StringBuilder sb = new StringBuilder(128);
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

        // readLine strips line endings, so a multi-line body is joined into one line; for example,
        // the lines "{" and "}" become "{}".
        while ((temStr = br.readLine()) != null) {
            sb.append(temStr);
        }

        return sb.toString();
    }
}
