package com.nd.net.download;

public interface TaskObserver {

	public interface OnCompleteListener {
		void onComplete(int taskId, int resultCode);
	}

	public interface OnDataListener {
		void onData(int taskId, String data);
	}

	public interface OnErrorListener {
		void onError(int taskId, int statusCode, Exception exception);
	}

	public interface OnProgressListener {
		void onProgress(int taskId, int progress);
	}

	public interface OnStartListener {
		void onStart(int taskId, int length);
	}
}
