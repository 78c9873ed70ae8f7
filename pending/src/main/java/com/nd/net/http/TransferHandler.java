package com.nd.net.http;

import android.os.Looper;

public class TransferHandler {

	public TransferHandler(Looper looper) {
	}

	public interface OnCompleteListener {
		void onComplete(int sessionId, int resultCode);
	}

	public interface OnErrorListener {
		void onError(int sessionId, int statusCode, Exception exception);
	}

	public interface OnLengthListener {
		void onLength(int sessionId, int length);
	}

	public interface OnProgressListener {
		void onProgress(int sessionId, int progress);
	}

	public interface OnTextListener {
		void onText(int sessionId, String text);
	}
}
