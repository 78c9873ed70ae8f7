package com.tormelin.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.tormelin.common.ResultMessage;
import com.nd.net.http.HttpEngine;

import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * The app's downloaders (HttpDownloader for GET, DownloadClient for POST), their callbacks and
 * the engine sessions they leave behind. DownloadManager hands the downloaders out.
 */
public class DownloadFactory {

	/** A sync call gives up waiting for its callbacks after this long. */
	private static final long MAX_WAIT_MS = 5 * 60 * 1000L;

	private static Looper workerLooper;

	public static synchronized Looper getLooper() {
		// One worker thread, started on first use, runs every downloader's callbacks.
		if (workerLooper == null) {
			HandlerThread thread = new HandlerThread("download_factory");
			thread.start();
			workerLooper = thread.getLooper();
		}
		return workerLooper;
	}

	/** Frees what the engine keeps for a finished session. */
	public static void releaseSession(int sessionId) {
		HttpEngine.getInstance().release(sessionId);
	}

	/** Stops a running session; its listeners get no more calls. */
	public static void cancelDownload(int sessionId) {
		HttpEngine.getInstance().cancel(sessionId);
	}

	public static void stopTask(int sessionId) {
		cancelDownload(sessionId);
	}

	public static enum HttpType {
		get, post
	}

	public static interface ProgressCallback {
		public void onProgress(int progress);
	}

	/** The progress listener that chapter catalogues hand to HttpDownloader.download. */
	public static interface DownloadProgressListener extends ProgressCallback {
	}

	/** Waits for at most one download; its methods run on the downloader's handler. */
	public static abstract class ResultCallback<T> {
		public void onStart(int sessionId) {
		}

		public void onProgress(int progress) {
		}

		/** A 2xx status arrived; the body follows. */
		public void onHttpSuccess(int httpStatus) {
		}

		public abstract void onSuccess(T result, String data);

		public abstract void onError(int errorCode, Exception e);
	}

	/** The same callback under the name that the POST client and its users give it. */
	public static abstract class DownloadCallback<T> extends ResultCallback<T> {
	}

	/** Told when a sync call of DownloadClient has opened its session. */
	public static interface SessionListener {
		public void onSessionStart(int sessionId);
	}

	public static class DocumentParser {
		/** Null for a null stream or a body that is no XML. */
		public static Document parse(InputStream stream) {
			if (stream == null) {
				return null;
			}
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				return factory.newDocumentBuilder().parse(stream);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public static class XmlParser extends DocumentParser {
	}

	/** What the callers of DownloadManager see of a downloader. */
	public static abstract class Downloader {
		private HashMap<String, Object> headers;
		private byte[] postData;
		private String contentType;

		public abstract ResultMessage download(String url, String path, int timeout);

		public abstract ResultMessage download(String url, String path, boolean overwrite, int timeout);

		public abstract byte[] getBytes(String url, int timeout);

		public abstract String downloadString(String url, int timeout);

		public abstract InputStream openStream(String url, int timeout);

		public abstract Document getDocument(String url, int timeout);

		public byte[] download(String url, int timeout) {
			return getBytes(url, timeout);
		}

		public ResultMessage downloadFile(String url, String path, int timeout) {
			return download(url, path, timeout);
		}

		public ResultMessage downloadToFile(String url, String path, int timeout) {
			return download(url, path, timeout);
		}

		public InputStream getInputStream(String url, int timeout) {
			return openStream(url, timeout);
		}

		public Document fetchDocument(String url, int timeout) {
			return getDocument(url, timeout);
		}

		public void setHeaders(HashMap<String, Object> headers) {
			this.headers = headers;
		}

		public void setPostData(byte[] postData) {
			this.postData = postData;
		}

		public void setContentType(String contentType) {
			this.contentType = contentType;
		}

		public byte[] getPostData() {
			return postData;
		}

		/** The headers set by the caller, with its content type, for a request to url. */
		public HashMap<String, Object> getHeaders(String url) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (headers != null) {
				map.putAll(headers);
			}
			if (contentType != null) {
				map.put("Content-Type", contentType);
			}
			return map;
		}
	}

	/** Shared plumbing of HttpDownloader and DownloadClient. */
	public static abstract class BaseDownloader extends Downloader {
		private final Handler handler;
		private volatile int status;

		protected BaseDownloader(Context context) {
			handler = new Handler(getLooper());
		}

		public Handler getHandler() {
			return handler;
		}

		public int getConnectTimeout() {
			return 30000;
		}

		public int getReadTimeout() {
			return 30000;
		}

		public int getTimeout() {
			return getReadTimeout();
		}

		public int getRetryCount() {
			return 1;
		}

		public int getBufferSize() {
			return 8 * 1024;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getStatus() {
			return status;
		}

		/** Called by the listeners once a request has ended either way. */
		public void finish() {
			setStatus(0);
		}

		public HashMap<String, Object> buildHeaders(String url) {
			return getHeaders(url);
		}

		public Document parseDocument(InputStream stream) {
			return DocumentParser.parse(stream);
		}

		/** Blocks until a callback has moved msg off the pending code (or MAX_WAIT_MS pass). */
		public void waitForResult(ResultMessage msg, int pendingCode) {
			// the wall clock: the wait is for another thread's network reply
			long end = System.nanoTime() + MAX_WAIT_MS * 1000000L;
			try {
				if (Looper.myLooper() == getLooper()) {
					// on the worker looper no callback can arrive while this thread waits
					return;
				}
				while (msg.getCode() == pendingCode && System.nanoTime() < end) {
					Thread.sleep(20);
				}
				// the attempt's reports still queued on the worker looper are heard before the
				// caller goes on, so that none of them reaches a message reset for a retry
				if (Looper.myLooper() != getLooper()) {
					final CountDownLatch heard = new CountDownLatch(1);
					new Handler(getLooper()).post(new Runnable() {
						public void run() {
							heard.countDown();
						}
					});
					heard.await(MAX_WAIT_MS, TimeUnit.MILLISECONDS);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		public void checkResult(ResultMessage msg, int pendingCode) {
			waitForResult(msg, pendingCode);
		}
	}
}
