package com.nd.net.http;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

/**
 * The engine of the program's downloaders: fetches a url into a file or into a BytesBuilder
 * through Transfer and tells the listeners of an HttpCallbacks. Timeout, buffer size and retry
 * count apply to the requests started after they are set.
 */
public class HttpEngine {

	public interface OnConnectListener extends com.nd.net.client.listener.OnConnectListener {
	}

	public interface OnHttpStatusListener extends HttpRequest.OnHttpStatusListener {
	}

	public interface OnDataListener extends com.nd.net.client.listener.OnDataListener {
	}

	public interface OnCompleteListener extends com.nd.net.client.listener.OnCompleteListener {
	}

	public interface OnErrorListener extends com.nd.net.client.listener.OnErrorListener {
	}

	public interface OnProgressListener extends com.nd.net.client.listener.OnProgressListener {
	}

	private static HttpEngine instance;

	private long timeout = 30000;
	private int bufferSize = 8192;
	private int retryCount;

	public static synchronized HttpEngine getInstance() {
		if (instance == null) {
			instance = new HttpEngine();
		}
		return instance;
	}

	/** Connect and read timeout in milliseconds; 0 or less keeps the last one. */
	public void setTimeout(long timeout) {
		if (timeout > 0) {
			this.timeout = timeout;
		}
	}

	public void setBufferSize(int bufferSize) {
		if (bufferSize > 0) {
			this.bufferSize = bufferSize;
		}
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/** Saves the body of url at path; a file that is there already is kept unless overwrite. */
	public int download(String url, String path, boolean overwrite, HashMap headers, HttpCallbacks callbacks, Context context) {
		Transfer t = callbacks.transfer(url, null, headers);
		t.file = new File(path);
		t.keepExisting = !overwrite;
		return start(t);
	}

	/** Fetches url into bytes. */
	public int request(String url, BytesBuilder bytes, HashMap headers, HttpCallbacks callbacks, Context context) {
		Transfer t = callbacks.transfer(url, null, headers);
		t.buffer = bytes;
		return start(t);
	}

	private int start(Transfer t) {
		t.connectTimeout = (int) timeout;
		t.readTimeout = (int) timeout;
		t.bufferSize = bufferSize;
		t.retryCount = retryCount;
		return t.start();
	}

	/** Stops a running session; its listeners hear of it through cancel and completion. */
	public void cancel(int sessionId) {
		Transfer.cancel(sessionId);
	}

	/** Forgets a session that has ended. */
	public void release(int sessionId) {
		Transfer.release(sessionId);
	}
}
