/*
 * Fetches URLs through the shared HttpEngine as files, raw bytes, text, streams or XML documents,
 * in blocking and callback forms. Each async method builds an HttpCallbacks chain on the base
 * class handler and copies timeout, buffer size and retry count into the engine. It then rewrites
 * the URL when the default rule matches and starts the request with headers for the rewritten URL.
 * The blocking methods start an async call whose callback writes into a ResultMessage preset to
 * -90 and pass that result to checkResult. On a non-zero code they repeat once against the URL
 * from NetWriter.replaceUrlHost, and report both hosts if that also fails.
 */
package com.tormelin.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.download.url.UrlRewriteRule;
import com.tormelin.download.url.UrlRewriters;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;
import com.nd.net.http.BytesBuilder;
import com.nd.net.http.HttpCallbacks;
import com.nd.net.http.HttpEngine;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.Document;

public final class HttpDownloader extends DownloadFactory.BaseDownloader {
	
	private Context context;
	/**
	 * Taken from UrlRewriters.getDefault at construction. startDownload and startRequest apply it
	 * only when it is non-null and matches() returns true.
	 */
	private UrlRewriteRule urlConverter;

	protected HttpDownloader(Context context) {
		super(context);
		this.context = context;
		this.urlConverter = UrlRewriters.getDefault();
	}

	@Override
	public ResultMessage download(String url, String path,
			int timeout) {
		// timeout is not passed on; overwrite is false and -1 is always used.
		return download(url, path, false, -1);
	}

	@Override
	public ResultMessage download(String url, String path, boolean overwrite, int timeout) {
		return download(url, path, overwrite,
				timeout, null);
	}

	/**
	 * The result starts at -90 and only a callback changes it. Any code other than 0 triggers the
	 * retry, which reuses the same result object after resetting it to -90. timeout is not used,
	 * and -1 is passed down.
	 */
	public ResultMessage download(String url, String path, boolean overwrite, int timeout,
			DownloadFactory.ProgressCallback progressCallback) {
		
		ResultMessage result = new ResultMessage(-90);
		setStatus(0);
		SyncDownloadCallback callback = new SyncDownloadCallback(this,
				progressCallback, result);
		this.downloadAsync(url, path, overwrite, callback, -1);
		checkResult(result, -90);

		if (result.getCode() != 0) {
			// retry once through the replaced host
			result.setCode(-90);
			String replacedUrl = NetWriter.replaceUrlHost(url);
			IntResultCallback retryCallback = new IntResultCallback(this,
					progressCallback, result);
			downloadAsync(replacedUrl, path, overwrite, retryCallback, -1);
			checkResult(result, -90);
			if (result.getCode() != 0) {
				// Reached only when both hosts failed. A malformed URL here only prints a stack
				// trace, and the result is still returned.
				try {
					Utils.reportUrlReplace(new URL(url).getHost(),
							NetWriter.replaceUrlHost(url));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		setStatus(0);
		return result;
	}

	/**
	 * The rewritten URL is used for both the request and getHeaders, while listeners built by
	 * callers keep the original url. Callers in this class ignore the returned value.
	 */
	protected int startDownload(String url, String path, boolean overwrite, HttpCallbacks callbacks, Context context) {
		String str = this.urlConverter != null ? this.urlConverter.matches() ? this.urlConverter
				.rewrite(url) : url : url;
		return HttpEngine.getInstance().download(str, path, overwrite,
				getHeaders(str), callbacks, context);
	}

	protected int startRequest(String url, BytesBuilder bytesBuilder, HttpCallbacks callbacks, Context context) {

		String rewrittenUrl = this.urlConverter != null ? this.urlConverter.matches() ? this.urlConverter
				.rewrite(url) : url : url;


		return HttpEngine.getInstance().request(rewrittenUrl, bytesBuilder,
				getHeaders(rewrittenUrl), callbacks, context);
	}

	public void downloadAsync(String url, String path, DownloadFactory.ResultCallback<Integer> callback, int timeout) {

		this.downloadAsync(url, path, false, callback, -1);

	}

	public void downloadAsync(String url, String path, boolean isOverWrite, DownloadFactory.ResultCallback<Integer> callback, int timeout) {
		StringBuilder responseText = new StringBuilder();

		// An empty URL returns before any listener exists, so the callback is never called, and a
		// blocking caller sees its result unchanged.
		if (TextUtils.isEmpty(url)) {
			Log.e("HttpGetDownloadUtils download",
					"URL is null");
			return;
		}

		String mPath = Utils.getValidFilePath(path);
		// The cleaned path and the figure 20971520 go to StoragePaths.getWritablePath. Its return
		// is the path actually downloaded to, while the log below still prints the caller's path.
		mPath = StoragePaths.getWritablePath(mPath, 20971520L);
		File fileDirectory = new File(mPath);

		// Only the parent folders are created here, and the engine is left to write the file
		// itself.
		if (fileDirectory != null && !fileDirectory.exists()) {
			fileDirectory.getParentFile().mkdirs();

		}

		Logger.debug("url: " + url);
		Logger.debug("FilePath: " + path);
		Logger.debug("isOverWrite " + isOverWrite);

		UrlChecker.check(url);

		// Each listener handles one kind of engine event. The text listener and the completion
		// listener share responseText, so the completion side can read the gathered body.
		HttpCallbacks reader = new HttpCallbacks(getHandler());
		reader.add(new ConnectionStatusListener(this, callback));
		reader.add(new HttpLogStatusListener(this, this.context,
				url, callback));
		reader.add(new TextChunkListener(this, responseText));
		reader.add(new BuilderCompletionListener(this,
				callback, responseText));

		reader.add(new FailureListener(this, callback));
		reader.add(new ProgressUpdateListener(this, callback));
		// These setters act on the engine singleton, so this downloader's values are the ones in
		// force when the request below starts.
		HttpEngine.getInstance().setTimeout((long) this.getTimeout());
		HttpEngine.getInstance().setBufferSize(this.getBufferSize());
		HttpEngine.getInstance().setRetryCount(this.getRetryCount());

		startDownload(url, mPath, isOverWrite, reader, this.context);
	}

	/**
	 * Same flow as downloadAsync, except that the path is used as given, without cleaning or a
	 * writable-path lookup, and a different set of listener classes is attached, including
	 * DownloadCompleteListener and TextAppendListener.
	 */
	public void downloadFileAsync(String url, String path,
			boolean isOverWrite, DownloadFactory.ResultCallback<Integer> callback, int timeout) {

		StringBuilder responseText = new StringBuilder();

		if (TextUtils.isEmpty(url)) {
			Log.e("HttpGetDownloadUtils download",
					"URL is null");
			return;
		}
		
		File fileDirectory = new File(path);
		if(fileDirectory!=null&&!fileDirectory.exists()){
			fileDirectory.getParentFile().mkdirs();
		}
		
		Logger.debug("url: " + url);
		Logger.debug("FilePath: " + path);
		Logger.debug("isOverWrite " + isOverWrite);

		UrlChecker.check(url);
		
		HttpCallbacks reader = new HttpCallbacks(getHandler());
		reader.add(new ConnectStatusHandler(this, callback));
		reader.add(new HttpStatusCallback(this, this.context,
				url, callback));
		reader.add(new TextAppendListener(this, responseText));
		reader.add(new DownloadCompleteListener(this,
				callback, responseText));
		
		reader.add(new SessionErrorListener(this, callback));
		reader.add(new ProgressListener(this, callback));
		HttpEngine.getInstance().setTimeout((long) this.getTimeout());
		HttpEngine.getInstance().setBufferSize(this.getBufferSize());
		HttpEngine.getInstance().setRetryCount(this.getRetryCount());
		
		startDownload(url, path,isOverWrite, reader, this.context);
		
	}
	
	/**
	 * The timeout goes to downloadBytesWithListener, which does not use it either.
	 */
	@Override
	public byte[] getBytes(String url, int timeout) {
		return downloadBytesWithListener(url, timeout, null);
	}

	/**
	 * Returns whatever the builder holds after one or two attempts, whether or not either
	 * succeeded. The same builder is given to both callbacks.
	 */
	public byte[] downloadBytesWithListener(String imgUrl, int timeout,
			DownloadFactory.ProgressCallback progressCallback) {
		BytesBuilder bytes = new BytesBuilder();
		ResultMessage result = new ResultMessage(-90);

		ByteArrayResultCallback byteCallback = new ByteArrayResultCallback(
				this, progressCallback, bytes,
				result);
		downloadRequestAsync(imgUrl, byteCallback, -1);
		checkResult(result, -90);
		if (result.getCode() != 0) {

			result.setCode(-90);
			String replacedUrl = NetWriter.replaceUrlHost(imgUrl);

			ResponseBytesCallback responseCallback = new ResponseBytesCallback(
					this, progressCallback, bytes,
					result);
			this.downloadRequestAsync(replacedUrl, responseCallback, -1);
			this.checkResult(result, -90);
			if (result.getCode() != 0) {
				try {
					Utils.reportUrlReplace(new URL(imgUrl).getHost(), NetWriter.replaceUrlHost(imgUrl));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		return bytes.toByteArray();
	}

	/**
	 * Unlike downloadAsync, an empty URL throws here. The engine fills its own BytesBuilder, and
	 * CompletionListener receives that builder along with the collected text.
	 */
	public void downloadRequestAsync(String downloadUrl, DownloadFactory.ResultCallback<? super BytesBuilder> callback, int timeout) {
		String str = downloadUrl;
		if (TextUtils.isEmpty(str)) {
			throw new NullPointerException("URL is null");
		}

		UrlChecker.check(str);

		BytesBuilder bytes = new BytesBuilder();
		StringBuilder responseText = new StringBuilder();

		HttpCallbacks reader = new HttpCallbacks(getHandler());
		reader.add(new ConnectStatusListener(this, callback));
		reader.add(new HttpStatusListener(this, this.context, str,
				callback));
		reader.add(new ChunkAppender(this, responseText));
		reader.add(new CompletionListener(this, callback,
				bytes, responseText));

		reader.add(new ExceptionListener(this, callback));

		HttpEngine.getInstance().setTimeout((long) getTimeout());
		HttpEngine.getInstance().setBufferSize(getBufferSize());
		HttpEngine.getInstance().setRetryCount(getRetryCount());
		startRequest(str, bytes, reader, this.context);
	}

	@Override
	public String downloadString(String url, int timeout) {
		// timeout is dropped. UTF-8 is the default charset.
		return this.downloadString(url, "UTF-8", -1);
	}

	public String downloadString(String url, String charset, int timeout) {
		return this.downloadStringWithListener(url, charset, timeout, null);
	}

	/**
	 * Both attempts append to the same responseText, and it is returned even when the final code
	 * is not 0.
	 */
	public String downloadStringWithListener(String url, String charset, int timeout,
			DownloadFactory.ProgressCallback progressCallback) {
		StringBuilder responseText = new StringBuilder();
		ResultMessage result = new ResultMessage(-90);
		StringResultCallback stringCallback = new StringResultCallback(this, progressCallback, responseText, result);
		this.downloadStringAsync(url, charset, stringCallback, -1);
		checkResult(result, -90);
		if (result.getCode() != 0) {
			result.setCode(-90);
			String replacedUrl = NetWriter.replaceUrlHost(url);
			TextAppendCallback textCallback = new TextAppendCallback(this, progressCallback, responseText, result);
			this.downloadStringAsync(replacedUrl, charset, textCallback, -1);
			this.checkResult(result, -90);
			if (result.getCode() != 0) {
				try {
					Utils.reportUrlReplace(new URL(url)
							.getHost(), NetWriter.replaceUrlHost(url));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return responseText.toString();
	}

	public void downloadStringAsync(String url, DownloadFactory.ResultCallback<String> callback, int timeout) {
		this.downloadStringAsync(url, "UTF-8", callback, -1);
	}

	/**
	 * Text is obtained by fetching bytes and handing them to DecodeStringCallback with the
	 * charset, so every string fetch goes through downloadRequestAsync.
	 */
	public void downloadStringAsync(String url, String charset,
			DownloadFactory.ResultCallback<String> callback, int timeout) {
		this.downloadRequestAsync(url, new DecodeStringCallback(this, charset, callback), -1);
	}

	@Override
	public InputStream openStream(String url, int timeout) {
		return this.downloadStreamWithListener(url, timeout, null);
	}

	/**
	 * Buffers the whole body in memory before wrapping it. Null or zero-length bytes give null
	 * instead of an empty stream.
	 */
	public InputStream downloadStreamWithListener(String url, int timeout,
			DownloadFactory.ProgressCallback progressCallback) {
		byte[] bytes = downloadBytesWithListener(url, -1, progressCallback);
		if ((bytes != null) && (bytes.length > 0))
			return new BufferedInputStream(new ByteArrayInputStream(bytes));
		return null;
	}

	public void downloadStreamAsync(String url, DownloadFactory.ResultCallback<InputStream> callback, int timeout) {
		this.downloadStreamAsyncWithListener(url, callback, timeout, null);
	}

	public void downloadStreamAsyncWithListener(String url, DownloadFactory.ResultCallback<InputStream> callback,
			int timeout, DownloadFactory.ProgressCallback progressCallback) {
		// progressCallback and timeout are not passed on.
		this.downloadRequestAsync(url, new StreamCallback(this, callback), -1);
	}

	@Override
	public Document getDocument(String url, int timeout) {
		return downloadDocumentWithListener(url, timeout, null);
	}

	/**
	 * A failed or empty fetch hands null to parseDocument.
	 */
	public Document downloadDocumentWithListener(String url, int timeout,
			DownloadFactory.ProgressCallback progressCallback) {
		return parseDocument(downloadStreamWithListener(
				url, -1, progressCallback));
	}

	/**
	 * Parsing is left to XmlDocumentCallback. The timeout argument is not used.
	 */
	public void downloadDocumentAsync(String url, DownloadFactory.ResultCallback<Document> callback, int timeout) throws Exception {
		this.downloadRequestAsync(url, new XmlDocumentCallback(this, callback), -1);
	}

}
