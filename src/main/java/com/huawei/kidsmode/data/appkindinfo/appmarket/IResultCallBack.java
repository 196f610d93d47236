/*
 * Receives one app market answer: a result code (0 for an answer), the answer's JSON text (empty
 * on failure) and the request it answers.
 */
package com.huawei.kidsmode.data.appkindinfo.appmarket;

public interface IResultCallBack {
    void onResult(String tag, int resultCode, String result, Object request);
}
