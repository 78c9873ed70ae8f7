package com.nd.download.core;

/**
 * The listeners of a file download task.
 */
public interface DownloadCallbacks {

	public interface OnBytesProgressListener {
		void onBytesProgress(int taskId, long downloaded, long total);
	}

	public interface OnErrorListener {
		void onError(int taskId, int statusCode, Exception exception);
	}

	public interface OnFileNameListener {
		void onFileName(int taskId, String fileName);
	}

	public interface OnFinishListener {
		void onFinish(int taskId, int resultCode);
	}

	public interface OnProgressListener {
		void onProgress(int taskId, int progress);
	}

	public interface OnStateChangeListener {
		void onStateChanged(int taskId);
	}
}
