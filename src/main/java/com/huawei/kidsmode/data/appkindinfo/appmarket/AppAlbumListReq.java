/*
 * Builds signed app-market open-service requests of two kinds: app details for a package (GET,
 * cached) and a recommendation list for a data source (POST, not cached). The constructor fixes
 * the kind and sets host, path and HTTP method; when prepareQueries runs it adds that kind's
 * parameters plus an nspKey signature, then hands over to the HttpReq base. The signature is an
 * HMAC-SHA1 over the parameters sorted by name, keyed by a string resource, then Base64-encoded.
 */
package com.huawei.kidsmode.data.appkindinfo.appmarket;

import android.os.Build;
import android.util.Base64;

import com.huawei.kidsmode.Environment;
import com.huawei.kidsmode.R;
import com.huawei.kidsmode.data.appkindinfo.http.HttpReq;
import com.huawei.kidsmode.utils.EmuiApiUtils;
import com.huawei.kidsmode.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AppAlbumListReq extends HttpReq {
    /**
     * 应用市场请求列表类型（应用信息详情）
     */
    public static final int GET_APPDETAIL = 0; // 应用信息详情

    /**
     * 应用市场请求列表类型
     */
    public static final int GET_RECOMMEND = 1; // 应用市场推荐列表

    private static final String TAG = "AppAlbumListReq";

    private static final boolean IS_USE_TEST_ENV = false;
    private static final String HOST = "agdist-api.cloud.huawei.com";
    private static final String PATH_MIRROR_ENV = "/OpenService";
    private static final String PATH_TEST_ENV = "/aogw-test/OpenService";

    private static final String METHOD_GET_INFO = "openservice.external.getAppinfoByPkg";
    private static final String METHOD_GET_RECOMMEND = "openservice.store.getApplistByDataSourceId";
    private static final String PARAM_SPID = "spid";
    private static final String PARAM_SALT = "salt";
    private static final String PARAM_TS = "ts";
    private static final String PARAM_METHOD = "method";
    private static final String PARAM_LOCALE = "locale";
    private static final String PARAM_PACKAGE_NAME = "packageName";
    private static final String PARAM_NSK = "nspKey";
    private static final String PARAM_ANDROID_VERSION = "androidVer";
    private static final String PARAM_DATA_SOURCE_ID = "dataSourceId";
    private static final String PARAM_EMUI_API_LEVEL = "emuiApiLevel";
    private static final String PARAM_PHONE_TYPE = "phoneType";
    private static final String PARAM_REQ_PAGE_NUM = "reqPageNum";
    private static final String PARAM_MAX_RESULTS = "maxResults";

    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

    private static final String PARAM_REQ_PAGE_VALUE = "1";
    private static final String PARAM_MAX_RESULTS_VALUE = "25";
    private static final String PARAM_LOCALE_VALUE = "64";
    private static final String SALT_VALUE = "YOUR_SALT_VALUE";
    private static final String SPID = "YOUR_SPID";
    private static final String SPLITTER = "=";
    private static final String UTF_8 = "UTF-8";

    private String mPkgName = "com.wendu.kyxz";
    private String mDataSource = "tabletkidplayenglish";

    /**
     * Passed as the third addParam argument for most parameters; in the detail request salt, ts
     * and nspKey get false instead, and in the recommend request only nspKey does.
     */
    private boolean mIsDoEncodeForAll = true;
    private int mReqType = GET_APPDETAIL;

    /**
     * AppAlbumListReq constructor
     *
     * @param reqType param
     */
    public AppAlbumListReq(int reqType) {
        // Must be set before init, which branches on it; an unknown type gets no setMethod call
        // and is only logged.
        mReqType = reqType;
        init();
    }

    /**
     * @return String
     */
    public String getmDataSource() {
        return mDataSource;
    }

    /**
     * @param dataSource String
     */
    public void setmDataSource(String dataSource) {
        // Read by both the recommend parameters and their signature when prepareQueries runs, so a
        // change must come before the query is prepared to keep the two in step.
        this.mDataSource = dataSource;
    }

    /**
     * @param pkgName String
     */
    public void setmPkgName(String pkgName) {
        this.mPkgName = pkgName;
    }

    private void init() {
        setHost(HOST, false);
        setFile(PATH_MIRROR_ENV, false);

        if (mReqType == GET_APPDETAIL) {
            setMethod("GET");
            setmUseCaches(true);
            addParam(PARAM_METHOD, METHOD_GET_INFO, false);
        } else if (mReqType == GET_RECOMMEND) {
            setMethod("POST");
            setmUseCaches(false);
            addParam(PARAM_METHOD, METHOD_GET_RECOMMEND, false);
        } else {
            Logger.i(TAG, "unknow mReqType:" + mReqType);
        }
    }

    @Override
    protected String prepareQueries() {
        // Parameters and timestamp are generated each time the query is prepared, so the signature
        // always matches the ts being sent.
        if (mReqType == GET_APPDETAIL) {
            prepareParamsForAppDetail();
        } else if (mReqType == GET_RECOMMEND) {
            prepareParamsForRecommend();
        } else {
            Logger.e(TAG, " unknown mReqType!");
        }
        Logger.i(TAG, "prepareQueries mReqType:" + mReqType);

        return super.prepareQueries();
    }

    private boolean prepareParamsForAppDetail() {
        boolean isSuccess = false;
        // One timestamp feeds both the signature and the ts parameter; reading the clock twice
        // could make them differ, and the signature would then not match the sent values.
        long ts = System.currentTimeMillis();
        String nskValue;
        Logger.i(TAG, "mPkgName 64:" + mPkgName);

        try {
            // The signature is computed before any addParam, so if signing throws, none of the
            // detail parameters are added and false is returned.
            nskValue = getNspKeyForAppDetail(ts);
            addParam(PARAM_LOCALE, PARAM_LOCALE_VALUE, mIsDoEncodeForAll);
            addParam(PARAM_METHOD, METHOD_GET_INFO, mIsDoEncodeForAll);
            addParam(PARAM_PACKAGE_NAME, mPkgName, mIsDoEncodeForAll);
            addParam(PARAM_SALT, SALT_VALUE, false);
            addParam(PARAM_SPID, SPID, mIsDoEncodeForAll);
            addParam(PARAM_TS, String.valueOf(ts), false);
            addParam(PARAM_NSK, nskValue, false);

            isSuccess = true;
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException | InvalidKeyException e) {
            Logger.e(TAG, "prepareQueryParams");
        }

        return isSuccess;
    }

    private boolean prepareParamsForRecommend() {
        boolean isSuccess = false;
        long ts = System.currentTimeMillis();
        String nskValue;
        Logger.i(TAG, "mDataSource 64:" + mDataSource);

        try {
            // Signing runs first here too; a failure adds nothing and returns false.
            nskValue = getNspKeyForRecommend(ts);

            // Each parameter added below needs a matching entry with the same value in
            // getNspKeyForRecommend's map, or the signed string differs from the sent one.
            addParam(PARAM_ANDROID_VERSION, android.os.Build.VERSION.RELEASE, mIsDoEncodeForAll);
            addParam(PARAM_DATA_SOURCE_ID, mDataSource, mIsDoEncodeForAll);
            addParam(PARAM_EMUI_API_LEVEL, String.valueOf(EmuiApiUtils.getEmuiApiLevel()), mIsDoEncodeForAll);
            addParam(PARAM_PHONE_TYPE, android.os.Build.MODEL, mIsDoEncodeForAll);
            addParam(PARAM_REQ_PAGE_NUM, PARAM_REQ_PAGE_VALUE, mIsDoEncodeForAll);
            addParam(PARAM_MAX_RESULTS, PARAM_MAX_RESULTS_VALUE, mIsDoEncodeForAll);

            addParam(PARAM_LOCALE, PARAM_LOCALE_VALUE, mIsDoEncodeForAll);
            addParam(PARAM_SALT, SALT_VALUE, mIsDoEncodeForAll);
            addParam(PARAM_TS, String.valueOf(ts), mIsDoEncodeForAll);
            addParam(PARAM_METHOD, METHOD_GET_RECOMMEND, mIsDoEncodeForAll);
            addParam(PARAM_SPID, SPID, mIsDoEncodeForAll);
            // nspKey is the only parameter not covered by the signature.
            addParam(PARAM_NSK, nskValue, false);

            isSuccess = true;
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException | InvalidKeyException e) {
            Logger.e(TAG, "prepareParamsForRecommend");
        }

        return isSuccess;
    }

    private String getNspKeyForRecommend(long ts)
            throws InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException {
        // The resource string is the HMAC key; the other values are URL-encoded once here and
        // again in getSortedParamsStr.
        String appKey = Environment.getApplicationContext().getResources().getString(
                R.string.app_market_kids_enter_key);
        Map<String, String> nsKParamsMap = new HashMap<String, String>(16);
        nsKParamsMap.put(PARAM_ANDROID_VERSION, encodeString(android.os.Build.VERSION.RELEASE));
        nsKParamsMap.put(PARAM_DATA_SOURCE_ID, encodeString(mDataSource));
        nsKParamsMap.put(PARAM_EMUI_API_LEVEL, encodeString(String.valueOf(EmuiApiUtils.getEmuiApiLevel())));
        nsKParamsMap.put(PARAM_PHONE_TYPE, encodeString(android.os.Build.MODEL));
        nsKParamsMap.put(PARAM_REQ_PAGE_NUM, encodeString(PARAM_REQ_PAGE_VALUE));
        nsKParamsMap.put(PARAM_MAX_RESULTS, encodeString(PARAM_MAX_RESULTS_VALUE));
        nsKParamsMap.put(PARAM_LOCALE, encodeString(PARAM_LOCALE_VALUE));
        nsKParamsMap.put(PARAM_SALT, encodeString(SALT_VALUE));
        // ts is digits only, so it is left unencoded.
        nsKParamsMap.put(PARAM_TS, String.valueOf(ts));
        nsKParamsMap.put(PARAM_METHOD, encodeString(METHOD_GET_RECOMMEND));
        nsKParamsMap.put(PARAM_SPID, encodeString(SPID));
        return genNspKey(appKey, nsKParamsMap, HMAC_SHA1_ALGORITHM);
    }

    private String getNspKeyForAppDetail(long ts)
            throws InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException {

        // Covers spid, locale, packageName, salt, ts and method, matching the parameters
        // prepareParamsForAppDetail adds.
        Map<String, String> nsKParamsMap = new HashMap<String, String>(16);
        nsKParamsMap.put(PARAM_SPID, encodeString(SPID));
        nsKParamsMap.put(PARAM_LOCALE, encodeString(PARAM_LOCALE_VALUE));
        nsKParamsMap.put(PARAM_PACKAGE_NAME, encodeString(mPkgName));
        nsKParamsMap.put(PARAM_SALT, encodeString(SALT_VALUE));
        nsKParamsMap.put(PARAM_TS, String.valueOf(ts));
        nsKParamsMap.put(PARAM_METHOD, encodeString(METHOD_GET_INFO));
        final String appKey = Environment.getApplicationContext().getResources().getString(
                R.string.app_market_kids_enter_key);
        return genNspKey(appKey, nsKParamsMap, HMAC_SHA1_ALGORITHM);
    }

    // Sign the sorted params with the app key and return the Base64 signature.
    private static String genNspKey(String appKey, Map<String, String> params, final String algorithm)
            throws InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException {

        // Example flow: params {method=m, ts=1} become "method=m&ts=1", whose UTF-8 bytes are
        // signed with the key's UTF-8 bytes, and the 20-byte HMAC-SHA1 result is Base64-encoded.
        String nspKey = null;
        byte[] signature = getSignature(getSortedParamsStr(params).getBytes(UTF_8), appKey.getBytes(UTF_8),
                algorithm);

        try {
            nspKey = Base64.encodeToString(signature, Base64.DEFAULT);
            nspKey = nspKey.substring(0, nspKey.length() - 1);
        } catch (java.lang.AssertionError e) {
            Logger.e(TAG, "ERROR encodeBase64String");
        }

        return nspKey;
    }

    // Get raw params combine into a string, due the first encode operation.
    private static String getSortedParamsStr(Map<String, String> params) {
        StringBuffer base = new StringBuffer(128);
        // TreeMap orders keys by String.compareTo, which is case-sensitive (uppercase before
        // lowercase), so key spelling sets the order; the recommend map starts androidVer,
        // dataSourceId, emuiApiLevel and ends spid, ts.
        Map<String, String> tempMap = new TreeMap<String, String>(params);
        String key;
        String value;
        for (Map.Entry<String, String> entry : tempMap.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            try {
                // A value that fails to encode is logged and its pair omitted, so it drops out of
                // the signed string.
                base.append(key).append(SPLITTER).append(URLEncoder.encode(value, UTF_8)).append("&");
            } catch (UnsupportedEncodingException e) {
                Logger.e(TAG, "ERROR getSortedParamsStr");
            }
        }

        final String string = base.toString();
        // Drops the trailing "&" and rewrites "+" as "%20" and "*" as "%2A", since URLEncoder
        // writes a space as "+" and leaves "*" as is. Example: "a=x&b=y&" becomes "a=x&b=y".
        return string.substring(0, string.length() - 1).replaceAll("\\+", "%20")
                .replaceAll("\\*", "%2A");
    }

    private static byte[] getSignature(byte[] data, byte[] key, String algorithm)
            throws InvalidKeyException, NoSuchAlgorithmException {

        String newAlgorithm;
        // A null algorithm falls back to HmacSHA1; both callers pass it explicitly.
        if (algorithm == null) {
            newAlgorithm = HMAC_SHA1_ALGORITHM;
        } else {
            newAlgorithm = algorithm;
        }

        SecretKeySpec signingKey = new SecretKeySpec(key, newAlgorithm);
        Mac mac = Mac.getInstance(newAlgorithm);
        // Throws InvalidKeyException for a key the Mac rejects and NoSuchAlgorithmException for an
        // unknown name; both reach the prepare methods' catch.
        mac.init(signingKey);
        return mac.doFinal(data);
    }

    private static String encodeString(final String str) {
        String afterEncode = null;
        // Null input, or an encoding failure, returns null.
        if (str == null) {
            afterEncode = null;
        } else {
            try {
                afterEncode = URLEncoder.encode(str, UTF_8);
            } catch (UnsupportedEncodingException e) {
                Logger.e(TAG, "ERROR getSignature");
            }
        }
        return afterEncode;
    }
}
