/*
 * Blocking HTTP GET helpers built on HttpURLConnection, each prepared through ConnectionHelper
 * with a 30-second connect timeout and an explicit Host header. requestAction calls the configured
 * API base with an action id and returns the body read as UTF-8 lines. sendSignedRequest appends a
 * hash signature and discards the response, and fetchPageText returns a page body read through
 * FileUtils2. Each helper catches and prints exceptions instead of throwing, so a failure shows up
 * as an empty string or as no effect. Because each call does network I/O synchronously, they
 * belong off Android's main thread.
 */
package com.tormelin.webbook;

import android.net.Uri;
import android.text.TextUtils;

import com.tormelin.AppConfig2;
import com.tormelin.util.FileUtils2;
import com.tormelin.util.Utils;
import com.ralmetix.crypto.HashUtil;
import com.nd.net.http.ConnectionHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class NetworkRequests {

    /**
     * Returns the body with a newline after every line, or "" if anything throws. params is
     * appended verbatim, so it must start with & and already be URL-encoded; for example,
     * "&BookId=7" yields "?ActionId=<action>&DeviceId=0&UserId=0&BookId=7".
     */
    public static String requestAction(String action, String params) {
        String str = "";
        InputStream isResult = null;
        InputStreamReader is = null;
        BufferedReader bufferedReader = null;
        try {
            String sb = "?ActionId=" + action + "&DeviceId=0&UserId=0" + params;
            Uri url = Uri.parse(AppConfig2.apiReqUrls + sb);

            HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            ConnectionHelper.prepare(url.toString(), conn);
            conn.setConnectTimeout(30 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Host", url.getHost());
            conn.setDoInput(true);
            conn.connect();

            String enconding = conn.getContentEncoding();
            // Gzip-encoded responses are wrapped in GZIPInputStream so the reader sees plain text;
            // any other encoding is read as is.
            if (!TextUtils.isEmpty(enconding) && enconding.toLowerCase()
                    .equalsIgnoreCase("gzip")) {
                isResult = new GZIPInputStream(conn.getInputStream());
            } else {
                isResult = conn.getInputStream();
            }
            is = new InputStreamReader(isResult, "UTF-8");
            bufferedReader = new BufferedReader(is);
            StringBuffer contentBuffer = new StringBuffer();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                contentBuffer.append(line);
                contentBuffer.append("\n");
            }
            str = contentBuffer.toString();
            bufferedReader.close();
            is.close();
            isResult.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Covers the path where connecting or reading threw before the explicit closes in the
            // try block ran.
            try {
                if (isResult != null) {
                    isResult.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return str;
    }

    public static void sendSignedRequest(String signedData) {
        InputStream is = null;
        try {
            // The sec parameter is the hash of the unsigned query string followed by an apikey
            // pair, so signedData must be the complete query without sec.
            signedData += "&sec=" + new HashUtil().hash(signedData + "&apikey=API_KEY_PLACEHOLDER");
            Uri url = Uri.parse("https://img.example/output/partnerHandler.ashx?" + signedData);

            HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            ConnectionHelper.prepare(url.toString(), conn);
            conn.setConnectTimeout(30 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Host", url.getHost());
            conn.setDoInput(true);
            conn.connect();

            is = conn.getInputStream();
            is.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Takes a complete URL instead of API parameters, applies the same gzip handling as
     * requestAction, and returns "" if anything throws.
     */
    public static String fetchPageText(String url) {
        String pageText = "";
        InputStream is = null;
        try {
            URL dataUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) dataUrl.openConnection();
            ConnectionHelper.prepare(url, conn);
            conn.setConnectTimeout(30 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Host", dataUrl.getHost());
            conn.setDoInput(true);
            conn.connect();

            String enconding = conn.getContentEncoding();
            if (!TextUtils.isEmpty(enconding) && enconding.toLowerCase()
                    .equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(conn.getInputStream());
            } else {
                is = conn.getInputStream();
            }
            pageText = FileUtils2.readStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pageText;
    }
}
