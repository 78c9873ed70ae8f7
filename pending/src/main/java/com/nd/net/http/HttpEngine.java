package com.nd.net.http;

public class HttpEngine {

	public static HttpEngine getInstance() {
		return null;
	}

	public interface OnCompleteListener {
		void onComplete(int sessionId, int resultCode);
	}

	public interface OnConnectListener {
		void onConnect(int sessionId, int status);
	}

	public interface OnDataListener {
		void onData(int sessionId, String data);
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
}
