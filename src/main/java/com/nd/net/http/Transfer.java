package com.nd.net.http;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One HTTP exchange through java.net.HttpURLConnection, run on its own thread. The engines of
 * this package hand their listeners to it through Sink; each event is delivered on the handler's
 * thread when a handler is given, else on the worker thread.
 */
abstract class Transfer implements Runnable {

	static final int OK = 0;
	static final int FAILED = -1;
	static final int CANCELLED = -2;

	private static final AtomicInteger nextId = new AtomicInteger(1);

	final int sessionId = nextId.getAndIncrement();
	final String url;
	final byte[] postData;
	final Map<?, ?> headers;
	int connectTimeout = 15000;
	int readTimeout = 30000;
	int retryCount = 0;
	int bufferSize = 8192;
	long startPosition;
	volatile boolean cancelled;
	private final Handler handler;

	Transfer(String url, byte[] postData, Map<?, ?> headers, Handler handler) {
		this.url = url;
		this.postData = postData;
		this.headers = headers;
		this.handler = handler;
	}

	int start() {
		new Thread(this, "http-" + sessionId).start();
		return sessionId;
	}

	/** Runs r on the handler's thread, or here when there is no handler. */
	void post(Runnable r) {
		if (handler != null) {
			handler.post(r);
		} else {
			r.run();
		}
	}

	@Override
	public void run() {
		Exception last = null;
		int status = 0;
		for (int attempt = 0; attempt <= retryCount && !cancelled; attempt++) {
			HttpURLConnection con = null;
			try {
				con = (HttpURLConnection) new URL(url).openConnection();
				con.setConnectTimeout(connectTimeout);
				con.setReadTimeout(readTimeout);
				if (headers != null) {
					for (Map.Entry<?, ?> e : headers.entrySet()) {
						if (e.getKey() != null && e.getValue() != null) {
							con.setRequestProperty(e.getKey().toString(), e.getValue().toString());
						}
					}
				}
				if (startPosition > 0) {
					con.setRequestProperty("Range", "bytes=" + startPosition + "-");
				}
				if (postData != null) {
					con.setDoOutput(true);
					con.setRequestMethod("POST");
					OutputStream out = con.getOutputStream();
					out.write(postData);
					out.close();
				}
				status = con.getResponseCode();
				onConnect(0);
				onHttpStatus(status);
				if (status >= 400) {
					throw new java.io.IOException("HTTP " + status);
				}
				int length = con.getContentLength();
				onLength(length);
				InputStream in = con.getInputStream();
				byte[] buf = new byte[bufferSize];
				long total = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					if (cancelled) {
						break;
					}
					onData(buf, n);
					total += n;
					if (length > 0) {
						onProgress((int) (total * 100 / length));
					}
				}
				in.close();
				if (cancelled) {
					onCancel();
					onComplete(CANCELLED);
				} else {
					onComplete(OK);
				}
				return;
			} catch (Exception e) {
				last = e;
			} finally {
				if (con != null) {
					con.disconnect();
				}
			}
		}
		if (cancelled) {
			onCancel();
			onComplete(CANCELLED);
			return;
		}
		onConnect(FAILED);
		onError(status, last);
		onComplete(FAILED);
	}

	static String text(byte[] data, int length) {
		try {
			return new String(data, 0, length, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return new String(data, 0, length);
		}
	}

	static byte[] copy(ByteArrayOutputStream out) {
		return out.toByteArray();
	}

	abstract void onConnect(int status);

	abstract void onHttpStatus(int status);

	abstract void onLength(int length);

	abstract void onData(byte[] data, int length);

	abstract void onProgress(int progress);

	abstract void onError(int statusCode, Exception e);

	abstract void onCancel();

	abstract void onComplete(int resultCode);
}
