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

	private int start(String url, byte[] postData, final DataBuffer buffer, HashMap headers, final HttpRequest r) {
		Transfer t = new Transfer(url, postData, headers, r.handler) {
			@Override
			void onConnect(final int status) {
				if (r.connectListener != null) {
					post(new Runnable() {
						public void run() {
							r.connectListener.onConnect(sessionId, status);
						}
					});
				}
			}

			@Override
			void onHttpStatus(final int status) {
				if (r.httpStatusListener != null) {
					post(new Runnable() {
						public void run() {
							r.httpStatusListener.onHttpStatus(sessionId, status);
						}
					});
				}
			}

			@Override
			void onLength(int length) {
			}

			@Override
			void onData(byte[] data, int length) {
				if (buffer != null) {
					buffer.write(data, 0, length);
				} else if (r.receiveListener != null) {
					final String text = text(data, length);
					post(new Runnable() {
						public void run() {
							r.receiveListener.onData(sessionId, text);
						}
					});
				}
			}

			@Override
			void onProgress(final int progress) {
				if (r.progressListener != null) {
					post(new Runnable() {
						public void run() {
							r.progressListener.onProgress(sessionId, progress);
						}
					});
				}
			}

			@Override
			void onError(final int statusCode, final Exception e) {
				if (r.errorListener != null) {
					post(new Runnable() {
						public void run() {
							r.errorListener.onError(sessionId, statusCode, e);
						}
					});
				}
			}

			@Override
			void onCancel() {
				if (r.cancelListener != null) {
					post(new Runnable() {
						public void run() {
							r.cancelListener.onCancel(sessionId);
						}
					});
				}
			}

			@Override
			void onComplete(final int resultCode) {
				if (r.completionListener != null) {
					post(new Runnable() {
						public void run() {
							r.completionListener.onComplete(sessionId, resultCode);
						}
					});
				}
			}
		};
		t.connectTimeout = connectTimeout;
		t.readTimeout = readTimeout;
		t.retryCount = retryCount;
		return t.start();
	}
}
