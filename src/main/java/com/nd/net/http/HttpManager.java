package com.nd.net.http;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * Runs the requests of HttpRequest through Transfer, with the timeouts and retry count set last.
 */
public class HttpManager {

	private static HttpManager instance;

	private int connectTimeout = 15000;
	private int readTimeout = 30000;
	private int retryCount;

	public static synchronized HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/** Sends postData (GET when null); the body reaches the request's receive listener as text. */
	public int request(String url, byte[] postData, String userAgent, HashMap<String, Object> headers, HttpRequest request, Context context) {
		HashMap<String, Object> all = headers == null ? new HashMap<String, Object>() : new HashMap<String, Object>(headers);
		if (userAgent != null && userAgent.length() > 0) {
			all.put("User-Agent", userAgent);
		}
		return start(url, postData, null, all, request);
	}

	/** Sends postData (GET when null); the body goes into buffer. */
	public int requestBytes(String url, byte[] postData, DataBuffer buffer, HashMap headers, HttpRequest request, Context context) {
		return start(url, postData, buffer, headers, request);
	}

	/** Posts the text postData (GET when null); the body goes into buffer. */
	public int postBytes(String url, String postData, DataBuffer buffer, HashMap<String, Object> headers, HttpRequest request, Context context) {
		return start(url, postData == null ? null : postData.getBytes(Charset.forName("UTF-8")), buffer, headers, request);
	}

	private int start(String url, byte[] postData, DataBuffer buffer, HashMap headers, final HttpRequest r) {
		Transfer t = new Transfer(url, postData, headers, r.handler) {
			@Override
			protected void onConnect(int status) {
				if (r.connectListener != null) {
					r.connectListener.onConnect(sessionId, status);
				}
			}

			@Override
			protected void onHttpStatus(int status) {
				if (r.httpStatusListener != null) {
					r.httpStatusListener.onHttpStatus(sessionId, status);
				}
			}

			@Override
			protected void onText(String text) {
				if (r.receiveListener != null) {
					r.receiveListener.onData(sessionId, text);
				}
			}

			@Override
			protected void onProgress(long done, long total) {
				if (r.progressListener != null) {
					r.progressListener.onProgress(sessionId, share(done, total, 100));
				}
			}

			@Override
			protected void onError(int statusCode, Exception e) {
				if (r.errorListener != null) {
					r.errorListener.onError(sessionId, statusCode, e);
				}
			}

			@Override
			protected void onCancel() {
				if (r.cancelListener != null) {
					r.cancelListener.onCancel(sessionId);
				}
			}

			@Override
			protected void onComplete(int resultCode) {
				if (r.completionListener != null) {
					r.completionListener.onComplete(sessionId, resultCode);
				}
			}
		};
		t.buffer = buffer;
		t.connectTimeout = connectTimeout;
		t.readTimeout = readTimeout;
		t.retryCount = retryCount;
		return t.start();
	}
}
