/*
 * Runs an HttpReq over HttpURLConnection on the calling thread (so never on the main thread) and
 * hands the outcome to its HttpResp: GET carries the prepared query in the URL, POST as a form
 * body. A 200 answer's body goes to onResp, any other status or a failed connection to onError.
 * The Java system property kidsmode.market.url (scheme, host and port), when
 * set, takes the place of https://<the request's host>; the app market is the only server asked.
 */
package com.huawei.kidsmode.data.appkindinfo.http;

import com.huawei.kidsmode.utils.CloseUtils;
import com.huawei.kidsmode.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpSender {
    /**
     * Error code for a request that got no answer at all.
     */
    public static final int ERROR_IO = -1;

    /**
     * System property naming the scheme and host that requests go to instead of their own host.
     */
    public static final String PROPERTY_MARKET_URL = "kidsmode.market.url";

    private static final String TAG = "HttpSender";
    private static final String METHOD_POST = "POST";
    private static final int TIMEOUT_MS = 10000;

    private HttpSender() {
    }

    public static void send(HttpReq req, HttpResp resp) {
        String query = req.prepareQueries();
        boolean isPost = METHOD_POST.equals(req.getMethod());
        String url = getBaseUrl(req) + req.getFile();
        if (!isPost && !query.isEmpty()) {
            url = url + "?" + query;
        }

        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(req.getMethod());
            conn.setUseCaches(req.isUseCaches());
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (isPost) {
                byte[] body = query.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    CloseUtils.close(out);
                }
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                resp.onResp(in, req);
            } else {
                Logger.e(TAG, "send -> status " + code);
                resp.onError(code, req);
            }
        } catch (IOException | IllegalArgumentException e) {
            Logger.e(TAG, "send -> " + e.getMessage());
            resp.onError(ERROR_IO, req);
        } finally {
            CloseUtils.close(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String getBaseUrl(HttpReq req) {
        String base = System.getProperty(PROPERTY_MARKET_URL);
        if (base == null || base.isEmpty()) {
            return "https://" + req.getHost();
        }
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }
}
