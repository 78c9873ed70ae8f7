package com.nd.net.http;

import android.os.Handler;

import com.nd.net.client.listener.OnCancelListener;
import com.nd.net.client.listener.OnCompleteListener;
import com.nd.net.client.listener.OnDataListener;

/**
 * The listeners of one request that HttpManager runs; they are called on the handler's thread.
 */
public class HttpRequest {

	public interface OnCompletionListener {
		void onCompletion(int sessionId, int resultCode);
	}

	public interface OnConnectListener {
		void onConnectStatus(int sessionId, int status);
	}

	public interface OnErrorListener {
		void onError(int sessionId, int statusCode, Exception exception);
	}

	public interface OnHttpStatusListener {
		void onHttpStatus(int sessionId, int httpStatus);
	}

	public interface OnProgressListener {
		void onProgress(int sessionId, int progress);
	}

	public interface OnReceiveListener {
		void onReceive(int sessionId, String data);
	}

	final Handler handler;
	OnCompleteListener completionListener;
	com.nd.net.client.listener.OnConnectListener connectListener;
	com.nd.net.client.listener.OnErrorListener errorListener;
	OnHttpStatusListener httpStatusListener;
	com.nd.net.client.listener.OnProgressListener progressListener;
	OnDataListener receiveListener;
	OnCancelListener cancelListener;

	public HttpRequest(Handler handler) {
		this.handler = handler;
	}

	public void setOnCompletionListener(OnCompleteListener listener) {
		completionListener = listener;
	}

	public void setOnCompletionListener(final OnCompletionListener listener) {
		completionListener = new OnCompleteListener() {
			public void onComplete(int sessionId, int resultCode) {
				listener.onCompletion(sessionId, resultCode);
			}
		};
	}

	public void setOnConnectListener(com.nd.net.client.listener.OnConnectListener listener) {
		connectListener = listener;
	}

	public void setOnConnectListener(final OnConnectListener listener) {
		connectListener = new com.nd.net.client.listener.OnConnectListener() {
			public void onConnect(int sessionId, int status) {
				listener.onConnectStatus(sessionId, status);
			}
		};
	}

	public void setOnErrorListener(com.nd.net.client.listener.OnErrorListener listener) {
		errorListener = listener;
	}

	public void setOnErrorListener(final OnErrorListener listener) {
		errorListener = new com.nd.net.client.listener.OnErrorListener() {
			public void onError(int sessionId, int statusCode, Exception exception) {
				listener.onError(sessionId, statusCode, exception);
			}
		};
	}

	public void setOnHttpStatusListener(OnHttpStatusListener listener) {
		httpStatusListener = listener;
	}

	public void setOnProgressListener(com.nd.net.client.listener.OnProgressListener listener) {
		progressListener = listener;
	}

	public void setOnProgressListener(final OnProgressListener listener) {
		progressListener = new com.nd.net.client.listener.OnProgressListener() {
			public void onProgress(int sessionId, int progress) {
				listener.onProgress(sessionId, progress);
			}
		};
	}

	public void setOnReceiveListener(OnDataListener listener) {
		receiveListener = listener;
	}

	public void setOnReceiveListener(final OnReceiveListener listener) {
		receiveListener = new OnDataListener() {
			public void onData(int sessionId, String data) {
				listener.onReceive(sessionId, data);
			}
		};
	}

	public void setOnCancelListener(OnCancelListener listener) {
		cancelListener = listener;
	}
}
