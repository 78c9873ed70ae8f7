/*
 * Static helpers around the shared download engine, plus the base types that HTTP clients build
 * on. A background HandlerThread, started when the class loads, supplies the looper for async
 * work. Task helpers cancel and remove engine tasks and read their headers by id, cookie helpers
 * write into the WebView cookie store, and query and map helpers build NameValuePair lists. One
 * lazily created DocumentBuilder parses XML under a lock. HttpClientBase keeps the body, headers,
 * status and timeouts of each instance and process-wide IP and area values, and declares the
 * blocking and async fetch methods that a concrete client implements.
 */
package com.tormelin.admode.download;

import android.content.Context;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tormelin.common.ResultMessage;
import com.nd.net.download.DownloadEngine;
import com.nd.net.http.ResponseData;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;

public class DownloadFactory
{
    /**
     * Holds the last value passed to setLogEnabled, which also forwards it to the engine at once.
     */
    private static boolean logEnabled = false;
    /**
     * Shared parser, created once by getDocumentBuilder; it is volatile so that the unlocked null
     * check in the double-checked locking sees a fully built instance.
     */
    private static volatile DocumentBuilder documentBuilder = null;
    /**
     * Assigned only in the static block below and not changed afterwards.
     */
    private static Looper workerLooper = null;

    static {
        // The thread starts when the class is first loaded, and nothing here quits it, so its
        // looper stays available for the life of the process.
        HandlerThread t = new HandlerThread("download_factory");
        t.start();
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so the
        // value is ready when the static block ends.
        workerLooper = t.getLooper();
    }

    public static Looper getLooper()
    {
        // Falls back to the main looper when no worker looper is set.
        return workerLooper == null ? Looper.getMainLooper() : workerLooper;
    }

    public static void setLogEnabled(boolean enabled)
    {
        logEnabled = enabled;
        DownloadEngine.getInstance().setLogEnabled(logEnabled);
    }

    public static void releaseResources()
    {
        DownloadEngine.getInstance().releaseAll();
    }

    /**
     * Besides cancelling the one task, this calls releaseAll and resets the engine interval to 0.
     * Any exception is printed and swallowed, so the caller gets no sign of failure.
     */
    public static void cancelTask(int taskId)
    {
        try {
            DownloadEngine.getInstance().cancel(taskId, null);
            DownloadEngine.getInstance().releaseAll();
            DownloadEngine.getInstance().setInterval(0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop the task.
     */
    public static void stopTask(int taskId)
    {
    	DownloadEngine.getInstance().removeTask(taskId);
    }

    /**
     * Copies the engine's headers for a task into a new HashMap, so the caller always gets a
     * non-null map, which is empty when the engine throws or has no headers.
     */
    public static HashMap<String, List<String>> getResponseHeaders(int taskId)
    {
        Map<String, List<String>> headers = null;
        try {
        	headers = DownloadEngine.getInstance().getResponseHeaders(taskId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // putAll copies the entries, but the List values are the same objects as in the engine's
        // map.
        HashMap<String, List<String>> map = new HashMap<String, List<String>>();
        if (headers != null && !headers.isEmpty()) {
            map.putAll(headers);
        }
        return map;
    }

    /**
     * Writes the toString() of each non-null cookie for url into the WebView cookie store. It
     * returns without touching the store when url is empty or the list is null or empty.
     */
    public static void setCookies(Context context, String url, List<Object> cookies)
    {
        if (TextUtils.isEmpty(url) || cookies == null || cookies.isEmpty()) {
            return;
        }

        CookieSyncManager mgr = CookieSyncManager.createInstance(context);
        mgr.sync();
        CookieManager cookieMgr = CookieManager.getInstance();
        cookieMgr.setAcceptCookie(true);
        for (Object cookie : cookies) {
            if (cookie != null) {
                cookieMgr.setCookie(url, cookie.toString());
            }
        }
        // The second sync asks for the cookies just set to be written out to storage.
        mgr.sync();
    }

    /**
     * Copies the Set-Cookie header values of finished task id into the cookie store for url. Sync
     * failures before and after are ignored, so the copying still runs.
     */
    public static void syncCookiesFromResponse(Context context, String url, int id)
    {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            CookieSyncManager.createInstance(context).sync();
        } catch (Exception ignored) {}

        CookieManager cookieMgr = CookieManager.getInstance();
        cookieMgr.setAcceptCookie(true);

        // getResponseHeaders returns an empty map on failure, so an engine error here only means
        // that no cookies are copied.
        HashMap<String, List<String>> headers = getResponseHeaders(id);
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                String key = entry.getKey();
                // The name is matched ignoring case, so both "Set-Cookie" and "set-cookie"
                // qualify, and each value in the list is stored as its own cookie.
                if (!TextUtils.isEmpty(key) && key.equalsIgnoreCase("set-cookie")) {
                    List<String> list = entry.getValue();
                    if (list != null && !list.isEmpty()) {
                        for (Object cookie : list) {
                            if (cookie != null) {
                                cookieMgr.setCookie(url, cookie.toString());
                            }
                        }
                    }
                }
            }
        }

        try {
            CookieSyncManager.createInstance(context).sync();
        } catch (Exception ignored) {}
    }

    /**
     * Splits the part after the first '?' into pairs at each '&' and at the first '=' of each
     * part. For example, "a/b?x=1&y&z=2=3" gives x=1 and z=2=3, and y is dropped because it has no
     * '='. Returns null when there is no '?' or when '?' is the first character, and an empty list
     * for "a?". Values are not URL-decoded, and query must be non-null.
     */
    public static List<NameValuePair> parseQuery(String query)
    {
        int pos = query.indexOf('?');
        if (pos > 0) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            query = query.substring(pos + 1);
            String[] subQueries = query.split("&");
            for (int i = 0, len = subQueries.length; i < len; ++i) {
                int endPos = subQueries[i].indexOf('=');
                if (!TextUtils.isEmpty(subQueries[i]) && endPos != -1) {
                    pairs.add(new BasicNameValuePair(subQueries[i].substring(0, endPos),
                            subQueries[i].substring(endPos + 1)));
                }
            }
            return pairs;
        }
        return null;
    }

    /**
     * Returns null, not an empty list, for a null or empty map; otherwise one pair per entry, in
     * the map's iteration order.
     */
    public static List<NameValuePair> toNameValuePairs(Map<String, String> map)
    {
        if (map == null || map.size() == 0) {
            return null;
        }

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return pairs;
    }

    /**
     * Returns null for a null response, or when it has no entity or no content type.
     */
    public static String getContentType2(HttpResponse response)
    {
        if (response != null && response.getEntity() != null
                && response.getEntity().getContentType() != null) {
            // This is the full header value, including any parameters such as charset.
            return response.getEntity().getContentType().getValue();
        }
        return null;
    }

    /**
     * Creates the shared builder at most once, under the class lock; the second null check stops
     * two threads that both saw null from each building one. If creation fails, the exception is
     * dropped and null is returned, and the next call tries again.
     */
    private static DocumentBuilder getDocumentBuilder()
    {
        if (documentBuilder == null) {
            synchronized (DownloadFactory.class) {
                if (documentBuilder == null) {
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        // keep external entities out of parsed documents where the parser supports it
                        try {
                            // If the parser does not support a feature, setFeature throws, and the
                            // catch lets the builder be created without that setting.
                            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        } catch (Exception ignored) {}
                        documentBuilder = factory.newDocumentBuilder();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return documentBuilder;
    }

    /**
     * Receives the progress values that the callback classes forward from onProgressUpdate.
     */
    public static interface ProgressCallback
    {
        public void onProgress(int progress);
    }

    /**
     * The constant names are lowercase, so name() yields "get" and "post".
     */
    public static enum HttpType
    {
        get,
        post,
    }

    /**
     * The three progress hooks default to no-ops, while onError and onSuccess must be implemented.
     * T is the type of the result passed to onSuccess along with the data text.
     */
    public static abstract class DownloadCallback<T>
    {
        public void onStart(int id){}

        public void onProgressUpdate(int progress){}

        public void onComplete(int result){}

        /**
         * Download finished with an error.
         */
        public abstract void onError(int error, Exception exception);

        /**
         * Download finished without error.
         */
        public abstract void onSuccess(T result, String data);
    }

    public static abstract class HttpClientBase
    {
        public static final String DEFAULT_CHARSET = "UTF-8";
        public static final int STATUS_IDLE = 0;
        public static final int FLAG_NONE = 0;
        // timeout
        public static final int DEFAULT_CONNECT_TIMEOUT = 30000;
        public static final int DEFAULT_READ_TIMEOUT = 30000;
        public static final int DEFAULT_SOCKET_TIMEOUT = 30000;
        public static final int ACTION_NONE = 0;
        /**
         * These are shared by every instance and sent as the IP and Area headers; both are empty
         * strings until setIpAndArea is called.
         */
        private static String ip = "";
        private static String area = "";
        /** request body */
        private byte[] body;
        /**
         * Reused across requests; buildHeaders creates it when needed and rewrites Host, IP and
         * Area on each call.
         */
        private HashMap<String, Object> headers;
        /** request status */
        private int status = 0;
        /** connect timeout */
        private int connectTimeout = 30000;
        /** read timeout */
        private int readTimeout = 30000;

        public HttpClientBase(Context context)
        {
        }

        protected Looper getLooper()
        {
            return DownloadFactory.getLooper();
        }

        /**
         * Parses with the shared builder while holding its lock, because one DocumentBuilder must
         * not parse two streams at once. Returns null for a null stream and on any failure; a null
         * builder makes the synchronized statement throw NullPointerException, which is caught
         * too. The stream is not closed here.
         */
        protected static Document parseDocument(InputStream is)
        {
            if (is != null) {
                try {
                    DocumentBuilder builder = getDocumentBuilder();
                    synchronized (builder) {
                        return builder.parse(is);
                    }
                } catch (Exception e) {
                }
            }
            return null;
        }

        /**
         * Blocks while the message still carries the given code.
         */
        protected void waitForResult(ResultMessage message, int waitingCode)
        {
            Thread.currentThread();
            Looper.getMainLooper().getThread();
            if (Looper.myLooper() == getLooper()) {
                // on the worker looper no callback can arrive while this thread waits
                return;
            }
            if (message != null) {
                while (message.getCode() == waitingCode) {
                    try {
                        Thread.sleep(100);
                    } catch (Throwable t) {}
                }
            }
        }

        /**
         * Sets status back to 0 and resets the engine's global interval, which affects every task
         * of the singleton.
         */
        protected void resetState()
        {
            status = 0;
            DownloadEngine.getInstance().setInterval(0L);
        }

        protected int getStatus()
        {
            return status;
        }

        /**
         * Returns the value just stored, so it can be used inline.
         */
        protected int setStatus(int status)
        {
            return this.status = status;
        }

        protected int getConnectTimeout()
        {
            return connectTimeout;
        }

        protected void setConnectTimeout(int connectTimeout)
        {
            this.connectTimeout = connectTimeout;
        }

        protected int getReadTimeout()
        {
            return this.readTimeout;
        }

        protected void setReadTimeout(int readTimeout)
        {
            this.readTimeout = readTimeout;
        }

        protected byte[] getBody()
        {
            return this.body;
        }

        public void setBody(byte[] body)
        {
            this.body = body;
        }

        /**
         * On each call Host is replaced with the host parsed from url, while an empty url keeps
         * any earlier Host. A parse failure is printed and skipped, so IP and Area are still
         * added. The returned map is the instance's own, so changes made by a caller carry into
         * later requests.
         */
        protected HashMap<String, Object> buildHeaders(String url) {
            if (this.headers == null) {
                this.headers = new HashMap<String, Object>();
            }

            try {
                if (!TextUtils.isEmpty(url)) {
                    this.headers.remove("Host");
                    this.headers.put("Host", Uri.parse(url).getHost());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.headers.put("IP", ip);
            this.headers.put("Area", area);
            return this.headers;
        }

        /**
         * Stores the caller's map by reference, so buildHeaders later writes Host, IP and Area
         * into that same map.
         */
        public void setHeaders(HashMap<String, Object> headers)
        {
            this.headers = headers;
        }
        
        /**
         * ip is stored as given, while area is URL-encoded as UTF-8 first, so "a b" becomes "a+b".
         * If encoding throws, the previous area value is kept.
         */
        public static void setIpAndArea(String ip, String area)
        {
            HttpClientBase.ip = ip;
            try {
				HttpClientBase.area = URLEncoder.encode(area, DEFAULT_CHARSET);
			} catch (UnsupportedEncodingException e) {
                e.printStackTrace();
			}
        }

        /**
         * Each operation comes in a blocking form that returns the result and an async form that
         * reports through a DownloadCallback, with the timeout given per call.
         */
        public abstract String fetchString(String url, int timeout);

        public abstract void fetchStringAsync(String url, DownloadCallback<String> callback, int timeout);

        public abstract InputStream openStream(String url, int timeout);

        public abstract void openStreamAsync(String url, DownloadCallback<InputStream> callback, int timeout);

        public abstract String postString(String url, String body, int timeout);

        public abstract void postStringAsync(String url, String body, DownloadCallback<String> callback,
                int timeout);

        public abstract Document fetchDocument(String url, int timeout);

        public abstract void fetchDocumentAsync(String url, DownloadCallback<Document> callback, int timeout)
                throws Exception;

        public abstract byte[] fetchBytes(String url, int timeout);

        public abstract void fetchBytesAsync(String url, DownloadCallback<ResponseData> callback,  int timeout);

        public abstract void downloadToFile(String url, String string, DownloadCallback<Integer> callback, int timeout);

        public abstract void downloadToFileWithFlag(String url, String string, boolean obtain, DownloadCallback<Integer> callback, int timeout);

        public abstract ResultMessage requestMessage(String url, String string,  int timeout);

        public abstract ResultMessage requestMessageWithFlag(String url, String string, boolean obtain, int timeout);

    }
}
