/*
 * Builds request URLs for the ad service by collecting a query string, adding session and device
 * parameters, and appending a signature. An instance seeds its query with the Sid and St pair
 * through setUrl or resetSession. Parameters are then added through the add methods, and build or
 * buildWithActionId produces the final URL. Sid and St are static, so every instance and the
 * static helpers share one session pair. The static rebuild methods parse an existing URL with
 * parseQuery and either feed its pairs into a fresh builder or append the session pair directly.
 */
package com.tormelin.admode.netprotocol.url;

import android.os.Build;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.admode.AdConfig;
import com.tormelin.common.UrlSign;
import com.tormelin.util.Utils;
import com.tormelin.zone.sessionmanage.UserSession;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SignedUrlBuilder {
    public static final String ENCODING = "UTF-8";
    /**
     * Shared by all instances. It is fetched from Utils.getCurrentSessionId whenever it is empty,
     * or set through setSessionId.
     */
    private static String sid = "";
    /**
     * Starts empty and changes only through setSessionStamp.
     */
    private static String st = "";
    private static String reserved = "";
    private String baseUrl;
    private String resultUrl = "";
    /**
     * Holds the parameters without a leading '?'. Each add method puts '&' before its pair.
     */
    private String query = "";

    public SignedUrlBuilder() {
        resetSession();
    }

    public SignedUrlBuilder(String sourceUrl) {
        setUrl(sourceUrl);
        baseUrl = sourceUrl;
        baseUrl = baseUrl.replace("http://", "https://");
    }

    public static String getDefaultUrl() {
        return AdConfig.serviceApiUrl;
    }

    public void resetSession() {
        // A null or empty sid is fetched again on every reset. A null result becomes "" so that
        // "null" never appears in the URL.
        if ((sid == null) || ((sid != null) && (sid.length() == 0))) {
            sid = Utils.getCurrentSessionId();
        }
        if (sid == null) {
            sid = "";
        }
        resultUrl = "";
        // The query is replaced rather than extended, so earlier parameters are dropped. It has no
        // leading '&' because it directly follows the '?' that buildUrl adds.
        query = ("Sid=" + sid + "&St=" + st);
    }

    public void setUrl(String sourceUrl) {
        if ((sid == null) || ((sid != null) && (sid.length() == 0))) {
            sid = Utils.getCurrentSessionId();
        }
        if (sid == null) {
            sid = "";
        }
        resultUrl = "";
        // Example with an existing query: "h/p?a=1" gives the query "&Sid=x&St=y", which buildUrl
        // turns into "h/p?a=1&Sid=x&St=y". Example without one: "h/p?a=1&" or "h/p" goes through
        // resetSession, which gives "Sid=x&St=y".
        if ((!TextUtils.isEmpty(sourceUrl)) && (!sourceUrl.substring(sourceUrl.length() - 1).equals("&")) && (sourceUrl.contains("?"))) {
            query += "&Sid=" + sid + "&St=" + st;
            return;
        }
        resetSession();
    }

    public void addIntParam(String key, int value) {
        query += String.format("&%s=%s", new Object[] { key, String.valueOf(value) });
    }

    public void addFloatParam(String key, float value) {
        query += String.format("&%s=%s", new Object[] { key, String.valueOf(value) });
    }

    public void addParam(String key, String value) {
        try {
            value = value == null ? "" : value;
            // UTF-8 form encoding turns a space into '+'. If encoding throws, the value is
            // appended as given.
            value = URLEncoder.encode(value, "utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        query += "&" + key + "=";
        query += value == null ? "" : value;
    }

    /**
     * Appends without encoding, for values copied out of an existing URL. A null value adds no
     * pair, while addParam would write an empty value.
     */
    private void appendRawParam(String key, String value) {
        if (value == null) {
            return;
        }
        query += "&" + key + "=";
        query += value;
    }

    public void addLongParam(String key, long value) {
        query += String.format("&%s=%s", new Object[] { key, String.valueOf(value) });
    }

    public void addBooleanParam(String key, boolean value) {
        query += String.format("&%s=%s", new Object[] { key, String.valueOf(value) });
    }

    public void addActionId(int actionId) {
        query += String.format("&%s=%s", new Object[] { "ActionID", String.valueOf(actionId) });
    }

    public static String getBaseUrl() {
        return getDefaultUrl();
    }

    public static Map<String, String> newParamMap() {
        return new HashMap<String, String>();
    }

    public static String encodeToken(String token) {
        // Returns whatever digestBytes gives for the token's bytes in the platform default
        // charset.
        return digestBytes(token.getBytes());
    }

    public String buildWithActionId(int actionId) {
        addActionId(actionId);
        return buildUrl();
    }

    public String build() {
        return buildUrl();
    }

    /**
     * Calling this again is allowed: resultUrl is rebuilt, and each default below is skipped once
     * its key is present. The "&key=" checks work because every pair after the session pair starts
     * with '&'.
     */
    private String buildUrl() {
        // With no base path, as after the no-argument constructor, the configured service URL is
        // used.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = getDefaultUrl();
            baseUrl = baseUrl.replace("http://", "https://");
        }
        resultUrl = baseUrl.contains("?") ? baseUrl : baseUrl + "?";
        if (!query.contains("&ver=")) addIntParam("ver", 168);
        if (!query.contains("&mt=")) addParam("mt", "4");
        if (!query.contains("&device=")) addParam("device", Build.MODEL);
        if (!query.contains("&sysreleasever=")) addParam("sysreleasever", Build.VERSION.RELEASE);
        if (!query.contains("&sw=")) {
            // Index 0 is sent as sw and index 1 as sh. Both are added whenever sw is absent.
            int[] screenSize = Utils.getScreenSize();
            addIntParam("sw", screenSize[0]);
            addIntParam("sh", screenSize[1]);
        }
        // Any Throwable while reading the user session only skips the UserId pair.
        try {
            if ((!query.contains("&UserId=")) && (!TextUtils.isEmpty(getUserId()))) {
                addParam("UserId", getUserId());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (!query.contains("&guid=")) addParam("guid", Utils.getOrCreateUuid());
        if (!query.contains("&MacToken=")) addParam("MacToken", Utils.getOrCreateUuid());
        String unsignedQuery = query + "&sign=";
        String signedQuery = "";
        try {
            // The signer receives the query without a sign pair, and its result replaces the whole
            // query. Errors are caught as well, so a URL is still returned when signing fails.
            signedQuery = UrlSign.sign(query, ApplicationInit.appContext);
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error ex) {
            ex.printStackTrace();
        }
        // Fall back to an empty sign parameter when signing fails
        if (TextUtils.isEmpty(signedQuery)) {
            resultUrl += unsignedQuery;
        } else {
            resultUrl += signedQuery;
        }
        return resultUrl;
    }

    public static String normalizeUrl(String url) {
        return rebuildUrl(url, false);
    }

    public static String rebuildAction(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Unlike rebuildUrl, this rebuilds even a URL that already has a session pair. It drops
        // sign, St and Sid in any letter case, because the new builder writes its own.
        HashMap<String, String> params = parseQuery(url);
        SignedUrlBuilder builder;
        if (url.indexOf("?") > 0) {
            String[] parts = url.split("\\?");
            builder = new SignedUrlBuilder(parts[0]);
        } else {
            builder = new SignedUrlBuilder();
        }
        // HashMap order is unspecified, so the pairs may come out in a different order than in the
        // input.
        for (String key : params.keySet()) {
            if ((key.equalsIgnoreCase("sign")) || (key.equalsIgnoreCase("st")) || (key.equalsIgnoreCase("sid"))) {
                continue;
            }
            // act and qt are renamed to actionID and go through addParam, which encodes the value.
            // Other keys keep their raw values.
            if ((key.equalsIgnoreCase("act")) || (key.equalsIgnoreCase("qt"))) {
                builder.addParam("actionID", params.get(key));
            } else {
                builder.appendRawParam(key, params.get(key));
            }
        }
        return builder.buildUrl();
    }

    public static String rebuildUrl(String url, boolean ignorePath) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // A URL containing "St=" or "Sid" is returned unchanged. The Sid check is case-sensitive
        // and needs no '='.
        if ((url.contains("St=")) || (url.contains("Sid"))) return url;
        HashMap<String, String> params = parseQuery(url);
        int queryStart = url.indexOf("?");
        SignedUrlBuilder builder;
        // With ignorePath set, the path is discarded and buildUrl falls back to the default
        // service URL.
        if ((queryStart > 0) && (!ignorePath)) {
            String[] parts = url.split("\\?");
            builder = new SignedUrlBuilder(parts[0]);
        } else {
            builder = new SignedUrlBuilder();
        }
        boolean hasActionId = false;
        if (params.size() <= 0) {
            return appendSessionParams(url, url.contains("?"));
        }
        for (String key : params.keySet()) {
            if (key.equalsIgnoreCase("sign")) {
                continue;
            }
            if ((key.equalsIgnoreCase("act")) || (key.equalsIgnoreCase("qt"))) {
                builder.addParam("actionID", params.get(key));
                hasActionId = true;
            } else {
                builder.appendRawParam(key, params.get(key));
            }
            // act, qt or ActionID in any letter case marks the URL as carrying an action id.
            if (key.equalsIgnoreCase("ActionID")) {
                hasActionId = true;
            }
        }
        if (hasActionId) {
            return builder.buildUrl();
        }
        // Without an action id, the builder is discarded. The original URL, including any sign
        // pair, only gets the session pair, ver and mt appended.
        return appendSessionParams(url, true);
    }

    public static String appendSessionParams(String baseUrl, boolean sameQuery) {
        String url;
        // sameQuery picks '&' when the URL already has a query and '?' when it has none.
        if (sameQuery) {
            url = baseUrl + "&Sid=" + sid + "&St=" + st;
        } else {
            url = baseUrl + "?Sid=" + sid + "&St=" + st;
        }
        if (!url.contains("&ver=")) {
            url += "&ver=168";
        }
        if (!url.contains("&mt=")) {
            url += "&mt=4";
        }
        return url;
    }

    public static HashMap<String, String> parseQuery(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(url)) {
            int queryStart = url.indexOf("?");
            int length = url.length();
            // An empty map results when there is no '?', or when '?' is the first or last
            // character.
            if ((queryStart <= 0) || (queryStart >= length - 1)) return params;
            String queryString = url.substring(queryStart + 1);
            String[] pairs = queryString.split("&");
            if (pairs == null) return params;
            if (pairs.length <= 0) return params;
            int count = pairs.length;
            for (int k = 0; k < count; k++) {
                String pair = pairs[k];
                if (!TextUtils.isEmpty(pair)) {
                    String[] keyValue = pair.split("=", 2);
                    // Only the first '=' separates key and value, so "a=b=c" keeps "b=c". A pair
                    // such as "a" has no value part, so its key is stored with an empty value.
                    if (keyValue.length == 2) {
                        // A repeated key keeps its last value.
                        params.put(keyValue[0], keyValue[1]);
                    } else {
                        params.put(keyValue[0], "");
                    }
                }
            }
        }
        return params;
    }

    public static void setSessionId(String sessionId) {
        // Null is ignored and the previous value kept. An empty string is stored and makes the
        // next resetSession or setUrl fetch a session id again.
        if (sessionId != null) {
            sid = sessionId;
        }
    }

    public static String getSessionId() {
        return sid;
    }

    public static void setSessionStamp(String sessionStamp) {
        if (sessionStamp != null) {
            st = sessionStamp;
        }
    }

    public static synchronized String remapHost(String url) {
        if ((newParamMap() != null) && (newParamMap().size() > 0)) {
            String httpUrl = url;
            Map.Entry<String, String> entry = null;
            Iterator<Map.Entry<String, String>> iterator = newParamMap().entrySet().iterator();

            while (iterator.hasNext()) {
                entry = iterator.next();
                if (httpUrl.startsWith("https://" + entry.getKey())) {
                    httpUrl = httpUrl.replace("https://", "http://");
                }
                if (httpUrl.startsWith("http://" + entry.getKey())) {
                    int indexOf = httpUrl.indexOf("/", "http://".length());
                    if (indexOf > 0) {
                        url = httpUrl.replace(httpUrl.substring("http://".length(), indexOf), entry.getValue());
                    }
                    break;
                }
            }
        }
        return url;
    }

    /** The signed-in user's id, or "" with no user. */
    private static String getUserId() {
        return UserSession.getCurrentUser() == null ? "" : String.valueOf(UserSession.getCurrentUser().getUid());
    }

    // Always returns an empty string
    public static String digestBytes(byte[] data) {
        return "";
    }

    public void sendChunk(String tag, byte[] data, int index) {

    }
}
