/*
 * Receiver of one request's outcome: the body of a successful answer, or an error code (the HTTP
 * status, or HttpSender.ERROR_IO when no answer came). Both get back the request that was sent.
 */
package com.huawei.kidsmode.data.appkindinfo.http;

import java.io.InputStream;

public abstract class HttpResp {
    public abstract void onResp(InputStream in, Object request);

    public abstract void onError(int errorCode, Object request);
}
