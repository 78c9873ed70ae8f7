/*
 * Issues HTTP requests through the shared HttpManager and turns listener events into either
 * asynchronous DownloadCallback results or blocking results. Each async method validates the URL,
 * builds an HttpRequest, attaches one listener per event that forwards to the caller's callback
 * and accumulates the body, sets connect, retry and read timeouts on the singleton manager, and
 * sends. The blocking methods wrap an async call in a callback that writes into a ResultMessage
 * starting at -90 and wait on it. On any non-zero code they repeat once against
 * NetWriter.replaceUrlHost of the URL, and report the host pair if that also fails. Strings,
 * streams and documents are all derived from the byte download.
 */
package com.tormelin.download;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.common.ResultMessage;
import com.tormelin.download.url.UrlRewriteRule;
import com.tormelin.download.url.UrlRewriters;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;
import com.nd.net.http.DataBuffer;
import com.nd.net.http.HttpManager;
import com.nd.net.http.HttpRequest;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * 网络请求类
 */
public final class DownloadClient extends DownloadFactory.BaseDownloader {

    /**
     * Kept so it can be passed to the HTTP status listeners and to every HttpManager request call.
     */
    private Context context = null;

    /**
     * Chosen once in the constructor. When it is non-null and matches() is true, sendRequest and
     * sendRequestWithHeaders rewrite each URL through it before sending.
     */
    private final UrlRewriteRule urlResolver;

    protected DownloadClient(Context context) {
        super(context);
        this.context = context;
        this.urlResolver = UrlRewriters.getDefault();
    }

    /**
     * Delegates with useCache false and no session listener.
     */
    @Override
    public ResultMessage download(String strUrl, String paramStr, int timeOut) {
        return download(strUrl, paramStr, false, timeOut);
    }

    @Override
    public ResultMessage download(String strUrl, String paramStr, boolean useCache,
                                         int timeOut) {
        return download(strUrl, paramStr, useCache, timeOut, null);
    }

    /**
     * Blocking call. The first attempt uses strUrl, and only when its code is not 0 does a second
     * attempt go to NetWriter.replaceUrlHost(strUrl). The returned message holds the last
     * attempt's code and, on success, the URL passed to onSuccess. The optional SessionListener is
     * told each attempt's session id when it starts.
     */
    public ResultMessage download(String strUrl, String paramStr, boolean useCache,
                                         int timeOut, DownloadFactory.SessionListener callback) {

        // -90 marks "no answer yet". SyncIntCallback replaces it with the completion result, or
        // with -9 on error, and waitForResult is given the same sentinel.
        final ResultMessage retMsg = new ResultMessage(-90);

        // 失败时替换域名重试(1次)
        downloadAsync(strUrl, paramStr, useCache, new SyncIntCallback(this, callback, retMsg), timeOut);

        waitForResult(retMsg, -90);

        // Any code other than 0, including -9 from an error, triggers the single retry. Resetting
        // to -90 puts the message back in the state the first wait started from.
        if (retMsg.getCode() != 0) {
            retMsg.setCode(-90);

            downloadAsync(NetWriter.replaceUrlHost(strUrl), paramStr, useCache,
                    new SyncIntRetryCallback(this, callback, retMsg), timeOut);

            waitForResult(retMsg, -90);

            // Only after both attempts fail is the pair reported: the original host and the full
            // replaced URL. A malformed strUrl makes new URL throw; that exception is printed
            // rather than propagated, so the method still returns the message.
            if (retMsg.getCode() != 0) {
                try {
                    Utils.reportUrlReplace(new URL(strUrl).getHost(), NetWriter.replaceUrlHost(strUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return retMsg;
    }

    /**
     * Same two-attempt flow as download, but built on downloadAsyncWithCallback with inline
     * callbacks. The session callback is handed through to that method unchanged.
     */
    public ResultMessage downloadMessageWithCallback(String strUrl, String param, boolean useCache,
                                                     SessionRequestCallback callback, int timeOut) {
        final ResultMessage retMsg = new ResultMessage(-90);

        downloadAsyncWithCallback(strUrl, param, useCache, new DownloadFactory.DownloadCallback<Integer>() {

            @Override
            public void onSuccess(Integer result, String url) {
                // The Integer result becomes the code as is, so a non-zero result counts as
                // failure and triggers the retry below.
                retMsg.setCode(result);
                retMsg.setMessage(url);
            }

            @Override
            public void onError(int errCode, Exception exception) {
                retMsg.setCode(-9);
            }
        }, callback, timeOut);

        waitForResult(retMsg, -90);

        if (retMsg.getCode() != 0) {
            retMsg.setCode(-90);

            // The second attempt writes into the same retMsg, so its outcome overwrites the reset
            // -90 and becomes the returned code.
            downloadAsyncWithCallback(NetWriter.replaceUrlHost(strUrl), param, useCache,
                    new DownloadFactory.DownloadCallback<Integer>() {

                @Override
                public void onSuccess(Integer result, String url) {
                    retMsg.setCode(result);
                    retMsg.setMessage(url);
                }

                @Override
                public void onError(int errCode, Exception exception) {
                    retMsg.setCode(-9);
                }
            }, callback, timeOut);

            waitForResult(retMsg, -90);

            if (retMsg.getCode() != 0) {
                try {
                    Utils.reportUrlReplace(new URL(strUrl).getHost(), NetWriter.replaceUrlHost(strUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return retMsg;
    }

    /**
     * Shorthand with useCache false.
     */
    public void downloadAsync(String strUrl, String paramStr, DownloadFactory.DownloadCallback<Integer> callback,
                              int timeOut) {
        downloadAsync(strUrl, paramStr, false, callback, timeOut);
    }

    /**
     * Starts a request and returns at once; results arrive later through the listeners attached to
     * hr. An empty or null URL throws NullPointerException before anything is sent, and
     * UrlChecker.check runs next.
     */
    public void downloadAsync(String strUrl, String paramStr, boolean useCache,
                              final DownloadFactory.DownloadCallback<Integer> callback, int timeOut) {
        // One builder per request: the receive listener appends each body chunk, and the
        // completion listener reads the whole text from the same instance.
        StringBuilder strBuilder = new StringBuilder();
        if (TextUtils.isEmpty(strUrl)) {
            throw new NullPointerException("URL is null");
        }

        UrlChecker.check(strUrl);

        // The user agent is whatever Utils.getRegexMatch extracts from paramStr, then URL-encoded
        // as UTF-8.
        String userAgent = Utils.getRegexMatch(paramStr);

        try {
            userAgent = UrlEncoder.encode(userAgent, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there; the text would stay as it is.
        }
        // 实例化一次请求
        HttpRequest hr = new HttpRequest(getHandler());

        // Each event gets its own listener object, and every listener shares the same callback, so
        // connect, status, error and completion can each report to it.
        hr.setOnConnectListener(new ConnectStatusListenerB(this, callback));

        hr.setOnHttpStatusListener(new HttpStatusCallback2(this, context, strUrl, callback));

        hr.setOnReceiveListener(new StringBuilderSink(this, strBuilder));

        hr.setOnCompletionListener(new CompleteListener(this, callback, strBuilder));

        hr.setOnErrorListener(new SessionErrorCompleteListener(this, callback));

        hr.setOnProgressListener(new NoopProgressListener(this));

        // These setters change the shared HttpManager singleton, so the values stay in force for
        // later requests until another call sets them again. A timeOut of 0 or less falls back to
        // getReadTimeout(); for example, timeOut 5000 sets 5000, while timeOut 0 uses the default.
        HttpManager.getInstance().setConnectTimeout(getConnectTimeout());
        HttpManager.getInstance().setRetryCount(getRetryCount());
        HttpManager.getInstance().setReadTimeout(timeOut <= 0 ? getReadTimeout() : timeOut);
        sendRequest(strUrl, getPostData(), userAgent, hr, context);
    }

    /**
     * The headers are computed from the URL after any rewrite, and the manager's request result is
     * returned to the caller.
     */
    protected int sendRequest(String url, byte[] postData, String userAgent,
                              HttpRequest hr, Context context) {
        if (urlResolver != null && urlResolver.matches()) {
            url = urlResolver.rewrite(url);
        }

        return HttpManager.getInstance().request(url, postData, userAgent, getHeaders(url), hr, context);
    }

    /**
     * Unlike sendRequest, the header map is supplied by the caller and the response bytes go into
     * buffer; only the URL is rewritten here.
     */
    protected int sendRequestWithHeaders(String url, byte[] postData,
                                         DataBuffer buffer, HashMap params, HttpRequest hr,
                                         Context context) {
        if (urlResolver != null && urlResolver.matches()) {
            url = urlResolver.rewrite(url);
        }

        return HttpManager.getInstance().requestBytes(url, postData, buffer, params, hr, context);
    }

    /**
     * Same steps as downloadAsync, but attaches the second listener family. Its
     * CompletionListener2 also releases the session through DownloadFactory when the request ends.
     */
    public void downloadAsyncWithCallback(String strUrl, String paramStr, boolean useCache,
                                          final DownloadFactory.DownloadCallback<Integer> callback,
                                          SessionRequestCallback customCallback,
                                          int timeOut) {
        StringBuilder strBuilder = new StringBuilder();
        if (TextUtils.isEmpty(strUrl)) {
            throw new NullPointerException("URL is null");
        }

        UrlChecker.check(strUrl);

        String userAgent = Utils.getRegexMatch(paramStr);

        try {
            userAgent = UrlEncoder.encode(userAgent, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there; the text would stay as it is.
        }
        // 实例化一次请求
        HttpRequest hr = new HttpRequest(getHandler());

        hr.setOnConnectListener(new ConnectStatusListener2(this, callback));

        hr.setOnHttpStatusListener(new HttpStatusListener2(this, context, strUrl, callback));

        hr.setOnReceiveListener(new BodyAppendListener(this, strBuilder));

        hr.setOnCompletionListener(new CompletionListener2(this, callback, strBuilder));

        hr.setOnErrorListener(new ErrorListener(this, callback));

        hr.setOnProgressListener(new NoopProgressRetryListener(this));

        HttpManager.getInstance().setConnectTimeout(getConnectTimeout());
        HttpManager.getInstance().setRetryCount(getRetryCount());
        HttpManager.getInstance().setReadTimeout(timeOut <= 0 ? getReadTimeout() : timeOut);
        sendRequest(strUrl, getPostData(), userAgent, hr, context);
    }

    @Override
    public byte[] getBytes(String strUrl, int timeOut) {
        return getBytes(strUrl, timeOut, null);
    }

    /**
     * Blocking byte download with the same one-retry rule as download. Both attempts share
     * destBuffer, and only the success callbacks copy data into it.
     */
    public byte[] getBytes(final String strUrl, int timeOut,
                                DownloadFactory.SessionListener callback) {
        final DataBuffer destBuffer = new DataBuffer();
        final ResultMessage retMsg = new ResultMessage(-90);

        downloadBytesAsync(strUrl, new SyncBytesCallback(this, callback, destBuffer, retMsg), timeOut);

        waitForResult(retMsg, -90);

        if (retMsg.getCode() != 0) {
            retMsg.setCode(-90);

            downloadBytesAsync(NetWriter.replaceUrlHost(strUrl),
                    new SyncBytesRetryCallback(this, callback, destBuffer, retMsg), timeOut);

            waitForResult(retMsg, -90);

            if (retMsg.getCode() != 0) {
                try {
                    Utils.reportUrlReplace(new URL(strUrl).getHost(), NetWriter.replaceUrlHost(strUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The array is read from destBuffer regardless of the final code, so it reflects whatever
        // a successful attempt stored there.
        return destBuffer.getData();
    }

    /**
     * Async byte fetch. The response is written into a fresh DataBuffer through requestBytes, and
     * on error code 0 CompletionRetryListener hands that same buffer to callback.onSuccess.
     */
    public void downloadBytesAsync(String strUrl, DownloadFactory.DownloadCallback<DataBuffer> callback,
                                   int timeOut) {
        if (TextUtils.isEmpty(strUrl)) {
            throw new NullPointerException("URL is null");
        }

        UrlChecker.check(strUrl);

        // Created per call, so two requests started here never write into the same buffer.
        final DataBuffer destBuffer = new DataBuffer();
        StringBuilder strBuilder = new StringBuilder();

        // 实例化一次请求
        HttpRequest hr = new HttpRequest(getHandler());

        hr.setOnConnectListener(new ConnectStatusRetryListener(this, callback));

        hr.setOnHttpStatusListener(new HttpStatusRetryListener(this, context, strUrl, callback));

        hr.setOnReceiveListener(new BodyAppendRetryListener(this, strBuilder));

        hr.setOnCompletionListener(new CompletionRetryListener(this, callback, destBuffer, strBuilder));

        hr.setOnErrorListener(new ErrorRetryListener(this, callback));

        hr.setOnProgressListener(new NoopProgressRetryListenerB(this));

        HttpManager.getInstance().setConnectTimeout(getConnectTimeout());
        HttpManager.getInstance().setRetryCount(getRetryCount());
        HttpManager.getInstance().setReadTimeout(timeOut <= 0 ? getReadTimeout() : timeOut);
        // Exceptions from sending are printed and not thrown, unlike the postData overloads below,
        // which let them propagate.
        try {
            // Headers are taken from strUrl as given, even if sendRequestWithHeaders then rewrites
            // the URL.
            sendRequestWithHeaders(strUrl, getPostData(), destBuffer, getHeaders(strUrl), hr, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same validation and timeout setup as the byte download above, but postData is sent as the
     * body and headers come from strUrl as given. It uses its own listener family for every event.
     */
    public void downloadBytesAsync(String strUrl, String postData,
                                   final DownloadFactory.DownloadCallback<DataBuffer> callback,
                                   int timeOut) {
        if (TextUtils.isEmpty(strUrl)) {
            throw new NullPointerException("URL is null");
        }

        UrlChecker.check(strUrl);

        final DataBuffer destBuffer = new DataBuffer();
        StringBuilder strBuilder = new StringBuilder();
        // 实例化一次请求
        HttpRequest hr = new HttpRequest(getHandler());
        hr.setOnConnectListener(new ConnectStatusRetryListenerB(this, callback));

        hr.setOnHttpStatusListener(new SessionHttpListener(this, context, strUrl, callback));

        hr.setOnReceiveListener(new StringBuilderReceiver(this, strBuilder));

        hr.setOnCompletionListener(new ReceiveCompleteListener(this, callback, destBuffer, strBuilder));

        hr.setOnErrorListener(new SessionErrorListener2(this, callback));

        hr.setOnProgressListener(new NoopProgressListener2(this));

        HttpManager.getInstance().setConnectTimeout(getConnectTimeout());
        HttpManager.getInstance().setRetryCount(getRetryCount());
        HttpManager.getInstance().setReadTimeout(timeOut <= 0 ? getReadTimeout() : timeOut);

        // This overload POSTs postData through postBytes directly, so urlResolver is never applied
        // to strUrl.
        HttpManager.getInstance().postBytes(strUrl, postData, destBuffer, getHeaders(strUrl), hr, context);

    }

    /**
     * Posting download that also reports to sessionCallback. That object is passed to the
     * completion, error, progress and cancel listeners, and this is the only path here that
     * attaches a cancel listener.
     */
    public void downloadBytesAsyncWithCallback(String strUrl, String postData,
                                               final DownloadFactory.DownloadCallback<DataBuffer> callback,
                                               SessionRequestCallback sessionCallback, int timeOut) {
        if (TextUtils.isEmpty(strUrl)) {
            throw new NullPointerException("URL is null");
        }

        UrlChecker.check(strUrl);

        final DataBuffer destBuffer = new DataBuffer();
        StringBuilder strBuilder = new StringBuilder();
        // 实例化一次请求
        HttpRequest hr = new HttpRequest(getHandler());

        hr.setOnConnectListener(new ConnectStatusListener3(this, callback));

        hr.setOnHttpStatusListener(new HttpStatusListener3(this, context, strUrl, callback));

        hr.setOnReceiveListener(new StringAppender(this, strBuilder));

        hr.setOnCompletionListener(new FinishListener(this, sessionCallback, callback, destBuffer, strBuilder));

        hr.setOnErrorListener(new ErrorHandler(this, sessionCallback, callback));

        hr.setOnProgressListener(new ProgressListener2(this, sessionCallback));

        hr.setOnCancelListener(new CancelListener(this, callback, sessionCallback));

        HttpManager.getInstance().setConnectTimeout(getConnectTimeout());
        HttpManager.getInstance().setRetryCount(getRetryCount());
        HttpManager.getInstance().setReadTimeout(timeOut <= 0 ? getReadTimeout() : timeOut);

        // The session id returned by postBytes is handed to sessionCallback together with hr, after all
        // listeners are attached.
        int sessionId = HttpManager.getInstance().postBytes(strUrl, postData, destBuffer, getHeaders(strUrl), hr,
                context);
        // A null sessionCallback simply skips the notification.
        if (null != sessionCallback)
            sessionCallback.onRequestCreated(sessionId, hr);
    }

    @Override
    public String downloadString(String strUrl, int timeOut) {
        return downloadString(strUrl, "UTF-8", timeOut);
    }

    public String downloadString(String strUrl, String editCode, int timeOut) {
        return downloadString(strUrl, editCode, timeOut, null);
    }

    /**
     * Blocking text download with the one-retry rule. A successful attempt appends its decoded
     * text to destBuffer and sets code 0, so the result is the empty string when neither attempt
     * succeeds.
     */
    public String downloadString(String strUrl, String editCode, int timeOut,
                               DownloadFactory.SessionListener callback) {
        StringBuilder destBuffer = new StringBuilder();
        final ResultMessage retMsg = new ResultMessage(-90);

        // editCode is passed to each attempt, so both decode the body with the same charset.
        downloadTextAsync(strUrl, editCode, new DownloadFactory.DownloadCallback<String>() {
            @Override
            public void onStart(int sessionId) {
                super.onStart(sessionId);
                if (callback != null) {
                    callback.onSessionStart(sessionId);
                }
            }

            @Override
            public void onSuccess(String result, String url) {
                destBuffer.append(result);
                retMsg.setCode(0);
                retMsg.setMessage(url);
            }

            @Override
            public void onError(int errCode, Exception exception) {
                retMsg.setCode(-9);
            }
        }, timeOut);

        waitForResult(retMsg, -90);

        if (retMsg.getCode() != 0) {
            retMsg.setCode(-90);
            // The retry decodes with the same editCode and appends to the same destBuffer, which
            // is still empty at this point unless the first attempt appended before failing.
            downloadTextAsync(NetWriter.replaceUrlHost(strUrl), editCode, new DownloadFactory.DownloadCallback<String>() {

                @Override
                public void onStart(int sessionId) {
                    super.onStart(sessionId);
                    if (callback != null) {
                        callback.onSessionStart(sessionId);
                    }
                }

                @Override
                public void onSuccess(String result, String url) {
                    destBuffer.append(result);
                    retMsg.setCode(0);
                    retMsg.setMessage(url);
                }

                @Override
                public void onError(int errCode, Exception exception) {
                    retMsg.setCode(-9);
                }
            }, timeOut);

            waitForResult(retMsg, -90);

            if (retMsg.getCode() != 0) {
                try {
                    Utils.reportUrlReplace(new URL(strUrl).getHost(), NetWriter.replaceUrlHost(strUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return destBuffer.toString();
    }

    /**
     * Decodes as UTF-8.
     */
    public void downloadTextAsync(String strUrl, DownloadFactory.DownloadCallback<String> callback, int timeOut) {
        downloadTextAsync(strUrl, "UTF-8", callback, timeOut);
    }

    /**
     * Text is produced by decoding the raw bytes with editCode, and a null byte array becomes the
     * empty string. An unknown charset, or any exception thrown by callback.onSuccess itself, is
     * reported as onError(-9, e). callback is called without a null check, so it must be non-null.
     */
    public void downloadTextAsync(String strUrl, String editCode,
                                  final DownloadFactory.DownloadCallback<String> callback,
                                  int timeOut) {
        downloadBytesAsync(strUrl, new DownloadFactory.DownloadCallback<DataBuffer>() {

            @Override
            public void onSuccess(DataBuffer result, String url) {
                byte[] binaryData = result.getData();
                try {
                    String str = binaryData == null ? "" : new String(binaryData, editCode);
                    callback.onSuccess(str, url);
                } catch (Exception e) {
                    callback.onError(-9, e);
                }
            }

            @Override
            public void onError(int errCode, Exception exception) {
                callback.onError(errCode, exception);
            }
        }, timeOut);
    }

    @Override
    public InputStream openStream(String strUrl, int timeOut) {
        return openStream(strUrl, timeOut, null);
    }

    /**
     * Buffers the whole body in memory via getBytes and then wraps it. It returns null when
     * getBytes yields no array.
     */
    public InputStream openStream(String strUrl, int timeOut,
                                      DownloadFactory.SessionListener callback) {
        InputStream stream = null;
        byte[] bytes = getBytes(strUrl, timeOut, callback);
        if (bytes != null) {
            stream = new BufferedInputStream(new ByteArrayInputStream(bytes));
        }
        return stream;
    }

    /**
     * Converts the byte result for the stream callback through StreamResultCallback, which wraps
     * the caller's callback.
     */
    public void downloadStreamAsync(String strUrl, DownloadFactory.DownloadCallback<InputStream> callback,
                                    int timeOut) {
        downloadBytesAsync(strUrl, new StreamResultCallback(this, callback), timeOut);
    }

    @Override
    public Document getDocument(String strUrl, int timeOut) {
        return getDocument(strUrl, timeOut, null);
    }

    /**
     * Builds on openStream, so the blocking fetch and its retry finish before parsing starts;
     * parseDocument receives null when no bytes came back.
     */
    public Document getDocument(String strUrl, int timeOut,
                                     DownloadFactory.SessionListener callback) {
        InputStream stream = openStream(strUrl, timeOut, callback);
        return parseDocument(stream);
    }

    /**
     * Converts the byte result through XmlDocumentCallback2, which wraps the document callback.
     */
    public void downloadDocumentAsync(String strUrl, DownloadFactory.DownloadCallback<Document> callback,
                                      int timeOut)
            throws Exception {
        downloadBytesAsync(strUrl, new XmlDocumentCallback2(this, callback), timeOut);
    }
}
