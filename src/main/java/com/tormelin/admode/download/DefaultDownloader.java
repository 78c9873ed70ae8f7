/*
 * Downloads files, raw bytes, text, input streams and XML documents through TransferManager. The
 * asynchronous entry points reject an empty URL and build a TransferHandler on getLooper() with
 * listeners for progress, HTTP status, text, completion, errors and length. They then write status
 * and timeouts onto TransferManager.getInstance() and issue the request. The synchronous methods
 * wrap an asynchronous one: they pass a callback that writes into a ResultMessage created with
 * code -90 and call waitForResult. If the code is then not 0, they repeat the request once against
 * SignedUrlBuilder.remapHost(url). String, stream and Document results are all built on
 * fetchBytesAsync or downloadBytes.
 */
package com.tormelin.admode.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tormelin.common.ResultMessage;
import com.nd.net.http.ResponseData;
import com.nd.net.http.TransferHandler;
import com.nd.net.http.TransferManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * 主要的下载器实现类
 * 提供同步和异步的文件/文本内容下载能力，同步下载失败时使用备用地址重试
 * 继承自 HttpClientBase，实现核心下载接口
 */
public final class DefaultDownloader extends DownloadFactory.HttpClientBase {
    /**
     * The same Context is passed to super, to the status callbacks and to each request.
     */
    private Context context;

    protected DefaultDownloader(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 同步下载文件（无回调）
     */
    @Override
    public ResultMessage requestMessage(String url, String fileName, int timeout) {
        // Fixes the flag to false, so the caller gets downloadFile's result code and its single
        // retry.
        return requestMessageWithFlag(url, fileName, false, timeout);
    }

    /**
     * 同步下载文件（带标志位，无回调）
     */
    @Override
    public ResultMessage requestMessageWithFlag(String url, String fileName, boolean flag, int timeout) {
        // Same as downloadFile with a null ProgressCallback; IntegerResultCallback and
        // ResultCodeCallback both skip progress when it is null.
        return downloadFile(url, fileName, flag, timeout, null);
    }

    /**
     * 同步下载文件
     * @param url 下载 URL
     * @param fileName 保存文件名
     * @param flag 标志位
     * @param timeout 超时时间
     * @param onProgressListener 进度监听
     * @return 下载结果消息
     */
    public ResultMessage downloadFile(String url, String fileName, boolean flag, int timeout, DownloadFactory.ProgressCallback onProgressListener) {
        // 创建结果通知对象，使用 -90 作为失败码
        ResultMessage noticeVo = new ResultMessage(-90);
        // First attempt: IntegerResultCallback writes the reported number on success or -9 on
        // error into noticeVo, and waitForResult is given the same -90 start code.
        downloadToFileWithFlag(url, fileName, flag, new IntegerResultCallback(this, onProgressListener, noticeVo), timeout);
        waitForResult(noticeVo, -90);

        // Any code other than 0 counts as failure, for example -9 after an error, and leads to
        // exactly one more attempt.
        if (noticeVo.getCode() != 0) {
            // 使用备用地址重试
            noticeVo.setCode(-90);
            // The code was reset to -90 just before, so the second wait starts from the same state
            // as the first; ResultCodeCallback writes into noticeVo exactly as
            // IntegerResultCallback does.
            downloadToFileWithFlag(com.tormelin.admode.netprotocol.url.SignedUrlBuilder.remapHost(url), fileName, flag, new ResultCodeCallback(this, onProgressListener, noticeVo), timeout);
            waitForResult(noticeVo, -90);
            noticeVo.getCode();
        }

        // Returns the object the callbacks wrote into, so the caller sees the retry's code when a
        // retry ran and the first attempt's code otherwise.
        return noticeVo;
    }

    /**
     * 同步下载文件（带回调事件处理）
     */
    public ResultMessage downloadFileWithCallback(String url, String fileName, boolean flag, DownloadEvents events, int timeout) {
        // Same shape as downloadFile but built on downloadFileAsync; events is passed unchanged to
        // both attempts, and ResultCodeCallback2 and IntResultCallback are each handed noticeVo.
        ResultMessage noticeVo = new ResultMessage(-90);
        downloadFileAsync(url, fileName, flag, new ResultCodeCallback2(this, noticeVo), events, timeout);
        waitForResult(noticeVo, -90);

        // A non-zero code after the first wait triggers one retry on the remapped host, with the
        // code reset to -90 first.
        if (noticeVo.getCode() != 0) {
            noticeVo.setCode(-90);
            downloadFileAsync(com.tormelin.admode.netprotocol.url.SignedUrlBuilder.remapHost(url), fileName, flag, new IntResultCallback(this, noticeVo), events, timeout);
            waitForResult(noticeVo, -90);
            noticeVo.getCode();
        }

        return noticeVo;
    }


    /**
     * 异步下载文件（无标志位）
     */
    @Override
    public void downloadToFile(String url, String fileName, DownloadFactory.DownloadCallback<Integer> callback, int timeout) {
        // The flag is fixed to false.
        downloadToFileWithFlag(url, fileName, false, callback, timeout);
    }

    /**
     * 异步下载文件到磁盘
     * @param url 下载 URL
     * @param fileName 保存文件名（相对于 External Storage Directory）
     * @param flag 标志位
     * @param callback 回调接口
     * @param timeout 超时时间（小于等于 0 时使用默认值）
     */
    @Override
    public void downloadToFileWithFlag(String url, String fileName, boolean flag, DownloadFactory.DownloadCallback<Integer> callback, int timeout) {
        // One builder is handed to both StringBuilderAppender and IntegerResultListener, so both
        // work on the same text.
        StringBuilder stringBuilder = new StringBuilder();

        // A null or empty URL ends the call with a NullPointerException before any handler is
        // built or any request is sent.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        UrlParamParser.checkBookId(url);
        // The save path is the external storage root plus StoragePaths.getRelativePath(fileName);
        // for example, if that returns "books/a.txt", the target is "<external
        // storage>/books/a.txt".
        String path = Environment.getExternalStorageDirectory() + File.separator + com.tormelin.changdulib.util.storage.StoragePaths.getRelativePath(fileName);
        TransferHandler handler = new TransferHandler(getLooper());
        handler.setListener(new ResponseStatusListener(this, callback));
        handler.setListener(new HttpStatusRequestTask(this, context, url, callback));
        handler.setListener(new StringBuilderAppender(this, stringBuilder));
        handler.setListener(new IntegerResultListener(this, callback, stringBuilder));
        handler.setListener(new ErrorCompletionListener(this, callback));
        handler.setListener(new IdleDataListener(this));
        // Status and connect timeout are written to the TransferManager instance right before the
        // request, because request itself takes no timeout values.
        TransferManager.getInstance().setStatus((long) getStatus());
        TransferManager.getInstance().setConnectTimeout(getConnectTimeout());

        // A timeout of 0 or -1 becomes getReadTimeout(), while a positive value such as 15000 is
        // used as given.
        if (timeout <= 0) {
            timeout = getReadTimeout();
        }

        TransferManager.getInstance().setReadTimeout(timeout);
        // The task id returned by sendRequest is not kept here, so results reach the caller only
        // through the listeners.
        sendRequest(url, getBody(), path, handler, context);
    }

    /**
     * 发送 HTTP 请求的内部方法
     */
    protected int sendRequest(String url, byte[] body, String path, TransferHandler handler, Context context) {
        // Adds the headers from buildHeaders(url) and returns the task id that TransferManager
        // gives back.
        return TransferManager.getInstance().request(url, body, path, buildHeaders(url), handler, context);
    }

    /**
     * 发送带自定义请求头的 HTTP 请求
     */
    protected int sendRequestWithHeaders(String url, byte[] body, ResponseData data, HashMap headers, TransferHandler handler, Context context) {
        // Takes a ResponseData where sendRequest takes a file path, and the caller supplies the
        // headers itself.
        return TransferManager.getInstance().request(url, body, data, headers, handler, context);
    }

    /**
     * 异步下载文件（主要下载实现）
     * @param url 下载 URL
     * @param fileName 保存文件名（相对于 External Storage Directory）
     * @param flag 标志位
     * @param callback 回调接口
     * @param events 事件处理器
     * @param timeout 超时时间（小于等于 0 时使用默认值）
     */
    public void downloadFileAsync(String url, String fileName, boolean flag, DownloadFactory.DownloadCallback<Integer> callback, DownloadEvents events, int timeout) {
        // A null or empty URL is rejected with a NullPointerException before checkBookId or any
        // request runs.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        UrlParamParser.checkBookId(url);
        StringBuilder stringBuilder = new StringBuilder();
        String path = Environment.getExternalStorageDirectory() + File.separator + com.tormelin.changdulib.util.storage.StoragePaths.getRelativePath(fileName);
        TransferHandler handler = new TransferHandler(getLooper());
        // SyncProgressReporter turns progress into onProgressUpdate or onError, SyncStatusCallback
        // maps 2xx to onComplete and 4xx/5xx to onError(-9), SyncErrorListener reports non-zero
        // errors, and IdleProgressListener ignores length events.
        handler.setListener(new SyncProgressReporter(this, callback));
        handler.setListener(new SyncStatusCallback(this, context, url, callback));
        // SyncContentAppender and SyncCompletionListener share this builder, so the success
        // message SyncCompletionListener sends is the text appended during the transfer.
        handler.setListener(new SyncContentAppender(this, stringBuilder));
        handler.setListener(new SyncCompletionListener(this, callback, stringBuilder));
        handler.setListener(new SyncErrorListener(this, callback));
        handler.setListener(new IdleProgressListener(this));
        TransferManager.getInstance().setStatus((long) getStatus());
        TransferManager.getInstance().setConnectTimeout(getConnectTimeout());

        // The same rule as the other entry points applies: a timeout of 0 or below falls back to
        // getReadTimeout().
        if (timeout <= 0) {
            timeout = getReadTimeout();
        }

        TransferManager.getInstance().setReadTimeout(timeout);
        sendRequest(url, getBody(), path, handler, context);
    }

    /**
     * 同步下载二进制数据到内存
     */
    @Override
    public byte[] fetchBytes(String url, int timeout) {
        // Passes a null progress listener, so this gives downloadBytes' result and retry without
        // progress reports.
        return downloadBytes(url, timeout, null);
    }

    /**
     * 同步下载二进制数据到内存（带进度监听）
     */
    public byte[] downloadBytes(String url, int timeout, DownloadFactory.ProgressCallback onProgressListener) {
        // data and noticeVo are shared by both attempts; SyncByteResultCallback, and on retry
        // ByteResultCallback, copy the bytes into data and set code 0 on success or -9 on error.
        ResponseData data = new ResponseData();
        ResultMessage noticeVo = new ResultMessage(-90);
        fetchBytesAsync(url, new SyncByteResultCallback(this, onProgressListener, data, noticeVo), timeout);
        waitForResult(noticeVo, -90);

        // The retry runs only when the first attempt did not leave code 0.
        if (noticeVo.getCode() != 0) {
            noticeVo.setCode(-90);
            fetchBytesAsync(com.tormelin.admode.netprotocol.url.SignedUrlBuilder.remapHost(url), new ByteResultCallback(this, onProgressListener, data, noticeVo), timeout);
            waitForResult(noticeVo, -90);
            noticeVo.getCode();
        }

        // Returns the bytes stored by the attempt that succeeded; when neither callback's
        // onSuccess ran, this is whatever the fresh ResponseData holds.
        return data.getData();
    }

    /**
     * 异步下载二进制数据
     */
    @Override
    public void fetchBytesAsync(String url, DownloadFactory.DownloadCallback<ResponseData> callback, int timeout) {
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        UrlParamParser.checkBookId(url);
        // This ResponseData is given to both ContentDownloadListener and the request, so the
        // listener holds the same object the request was handed.
        ResponseData data = new ResponseData();
        StringBuilder stringBuilder = new StringBuilder();
        TransferHandler handler = new TransferHandler(getLooper());
        // AsyncProgressReporter, AsyncStatusCallback and AsyncContentAppender handle progress,
        // HTTP status and text; AsyncContentAppender fills the builder that
        // ContentDownloadListener also receives.
        handler.setListener(new AsyncProgressReporter(this, callback));
        handler.setListener(new AsyncStatusCallback(this, context, url, callback));
        handler.setListener(new AsyncContentAppender(this, stringBuilder));
        handler.setListener(new ContentDownloadListener(this, callback, data, stringBuilder));
        handler.setListener(new ErrorDoneListener(this, callback));
        handler.setListener(new NoopProgressListener(this));
        TransferManager.getInstance().setStatus((long) getStatus());
        TransferManager.getInstance().setConnectTimeout(getConnectTimeout());

        if (timeout <= 0) {
            timeout = getReadTimeout();
        }

        TransferManager.getInstance().setReadTimeout(timeout);

        // An exception from the request is printed and not rethrown, so the caller returns
        // normally and this catch sends nothing to the callback; in downloadBytesAsync such an
        // exception propagates instead.
        try {
            sendRequestWithHeaders(url, getBody(), data, buildHeaders(url), handler, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步下载二进制数据（附带字符串参数）
     */
    public void downloadBytesAsync(String url, String extra, DownloadFactory.DownloadCallback<ResponseData> callback,  int timeout) {
        // Differs from fetchBytesAsync in sending extra as the request body in place of getBody().
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        UrlParamParser.checkBookId(url);
        ResponseData data = new ResponseData();
        StringBuilder stringBuilder = new StringBuilder();
        TransferHandler handler = new TransferHandler(getLooper());
        handler.setListener(new StatusCodeListener(this, callback));
        handler.setListener(new HttpStatusRequest(this, context, url, callback));
        handler.setListener(new StringAppendListener(this, stringBuilder));
        handler.setListener(new TextDownloadListener(this, callback, data, stringBuilder));
        handler.setListener(new ErrorReportListener(this, callback));
        handler.setListener(new SilentProgressListener(this));
        TransferManager.getInstance().setStatus((long) getStatus());
        TransferManager.getInstance().setConnectTimeout(getConnectTimeout());

        if (timeout <= 0) {
            timeout = getReadTimeout();
        }

        TransferManager.getInstance().setReadTimeout(timeout);
        // No try/catch here, so an exception from request reaches the caller.
        TransferManager.getInstance().request(url, extra, data, buildHeaders(url), handler, context);
    }

    /**
     * 异步下载二进制数据（带事件处理）
     */
    public void downloadBytesWithCallback(String url, String extra, DownloadFactory.DownloadCallback<ResponseData> callback, DownloadEvents events, int timeout) {
        // A null or empty URL is rejected with a NullPointerException before any listener is
        // built.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        UrlParamParser.checkBookId(url);
        ResponseData data = new ResponseData();
        StringBuilder stringBuilder = new StringBuilder();
        TransferHandler handler = new TransferHandler(getLooper());
        handler.setListener(new ResponseCodeListener(this, callback));
        handler.setListener(new HttpResponseRequest(this, context, url, callback));
        handler.setListener(new TextAppendListener(this, stringBuilder));
        // events goes to the content, error, progress and cancel listeners, so each of them can
        // consult it during the transfer.
        handler.setListener(new CancellableContentListener(this, events, callback, data, stringBuilder));
        handler.setListener(new CancellableErrorListener(this, events, callback));
        handler.setListener(new CancellableProgressListener(this, events));
        handler.setListener(new CancelListener(this, callback, events));
        TransferManager.getInstance().setStatus((long) getStatus());
        TransferManager.getInstance().setConnectTimeout(getConnectTimeout());

        if (timeout <= 0) {
            timeout = getReadTimeout();
        }

        TransferManager.getInstance().setReadTimeout(timeout);
        // The task id is kept, unlike in the other entry points, so it can be passed to events.
        int taskId = TransferManager.getInstance().request(url, extra, data, buildHeaders(url), handler, context);

        // After the request is issued, events.onError receives the task id and the handler; with
        // null events this step is skipped.
        if (events != null) {
            events.onError(taskId, handler);
        }
    }

    /**
     * 同步下载字符串内容
     */
    public String downloadString(String url, String charset, int timeout, DownloadFactory.ProgressCallback onProgressListener) {
        // One builder serves both attempts, through StringDownloadCallback2 and then
        // TextDownloadCallback, and its contents are what the method returns.
        StringBuilder stringBuilder = new StringBuilder();
        ResultMessage noticeVo = new ResultMessage(-90);
        postStringAsync(url, charset, new StringDownloadCallback2(this, onProgressListener, stringBuilder, noticeVo), timeout);
        waitForResult(noticeVo, -90);

        // On a non-zero code the code is reset to -90 and the request is retried once on the
        // remapped host with the same charset.
        if (noticeVo.getCode() != 0) {
            noticeVo.setCode(-90);
            postStringAsync(com.tormelin.admode.netprotocol.url.SignedUrlBuilder.remapHost(url), charset, new TextDownloadCallback(this, onProgressListener, stringBuilder, noticeVo), timeout);
            waitForResult(noticeVo, -90);
            noticeVo.getCode();
        }

        return stringBuilder.toString();
    }

    /**
     * 同步下载字符串内容（无回调）
     */
    @Override
    public String fetchString(String url, int timeout) {
        // The charset is fixed to "UTF-8".
        return postString(url, "UTF-8", timeout);
    }

    @Override
    public String postString(String url, String charset, int timeout) {
        // Passes a null progress listener, so the caller gets downloadString's text and retry with
        // no progress reports.
        return downloadString(url, charset, timeout, null);
    }

    /**
     * 异步下载字符串内容
     */
    @Override
    public void fetchStringAsync(String url, DownloadFactory.DownloadCallback<String> callback, int timeout) {
        // The charset is fixed to "UTF-8".
        postStringAsync(url, "UTF-8", callback, timeout);
    }

    /**
     * 异步下载字符串内容（指定字符编码）
     */
    @Override
    public void postStringAsync(String url, String charset, DownloadFactory.DownloadCallback<String> callback, int timeout) {
        // Text downloads run on the byte download: ByteToStringCallback is given the charset and
        // the caller's callback.
        fetchBytesAsync(url, new ByteToStringCallback(this, charset, callback), timeout);
    }

    /**
     * 同步获取输入流
     */
    @Override
    public InputStream openStream(String url, int timeout) {
        return downloadStream(url, timeout, null);
    }

    /**
     * 同步获取输入流（带进度监听）
     */
    public InputStream downloadStream(String url, int timeout, DownloadFactory.ProgressCallback onProgressListener) {
        // A null byte array gives a null stream rather than an exception; otherwise the bytes are
        // wrapped in a buffered in-memory stream.
        byte[] downloadBytes = downloadBytes(url, timeout, onProgressListener);
        InputStream bufferedInputStream;

        if (downloadBytes != null) {
            bufferedInputStream = new BufferedInputStream(new ByteArrayInputStream(downloadBytes));
        } else {
            bufferedInputStream = null;
        }

        return bufferedInputStream;
    }

    /**
     * 异步获取输入流
     */
    @Override
    public void openStreamAsync(String url, DownloadFactory.DownloadCallback<InputStream> callback, int timeout) {
        // Wraps the caller's callback in ByteStreamCallback, which receives the byte result.
        fetchBytesAsync(url, new ByteStreamCallback(this, callback), timeout);
    }

    /**
     * 同步获取 XML Document 对象
     */
    @Override
    public Document fetchDocument(String url, int timeout) {
        return downloadDocument(url, timeout, null);
    }

    /**
     * 同步获取 XML Document 对象（带进度监听）
     */
    public Document downloadDocument(String url, int timeout, DownloadFactory.ProgressCallback onProgressListener) {
        // parseDocument receives whatever downloadStream returns, including null when no bytes
        // came back.
        return parseDocument(downloadStream(url, timeout, onProgressListener));
    }

    /**
     * 异步获取 XML Document 对象
     */
    @Override
    public void fetchDocumentAsync(String url, DownloadFactory.DownloadCallback<Document> callback, int timeout) throws Exception {
        // Wraps the caller's callback in XmlDocumentCallback, which receives the byte result.
        fetchBytesAsync(url, new XmlDocumentCallback(this, callback), timeout);
    }
}
