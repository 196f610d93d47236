/*
 * One HTTP request: host, path, method, whether cached answers may serve, and its parameters in
 * the order first added. A parameter added again under the same name replaces the earlier value
 * in place. prepareQueries joins them as name=value pairs with "&"; HttpSender sends the result
 * in the URL for GET or as the body for POST.
 */
package com.huawei.kidsmode.data.appkindinfo.http;

import com.huawei.kidsmode.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpReq {
    private static final String TAG = "HttpReq";
    private static final String UTF_8 = "UTF-8";

    private final Map<String, String> mParams = new LinkedHashMap<>();
    private String mHost = "";
    private String mFile = "";
    private String mMethod = "GET";
    private boolean mUseCaches = false;

    public void setHost(String host, boolean encode) {
        mHost = encode ? encode(host) : host;
    }

    public void setFile(String file, boolean encode) {
        if (!encode || file == null) {
            mFile = file;
            return;
        }
        // Each path segment is encoded on its own, so the slashes between them stay.
        StringBuilder sb = new StringBuilder();
        String[] segments = file.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                sb.append('/');
            }
            sb.append(encode(segments[i]));
        }
        mFile = sb.toString();
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public void setmUseCaches(boolean useCaches) {
        mUseCaches = useCaches;
    }

    public void addParam(String name, String value, boolean encode) {
        mParams.put(name, encode ? encode(value) : value);
    }

    protected String prepareQueries() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }

    String getHost() {
        return mHost;
    }

    String getFile() {
        return mFile == null ? "" : mFile;
    }

    String getMethod() {
        return mMethod;
    }

    boolean isUseCaches() {
        return mUseCaches;
    }

    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, UTF_8);
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "encode failed");
            return value;
        }
    }
}
