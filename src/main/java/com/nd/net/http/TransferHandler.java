package com.nd.net.http;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * The listeners of one TransferManager request, one of each kind, told on the looper's thread.
 */
public class TransferHandler extends Handler {

	/** Told whether the connection was made; status 0 is connected. */
	public interface OnProgressListener {
		void onProgress(int sessionId, int status);
	}

	/** Told the HTTP status of the reply. */
	public interface OnResultListener {
		void onResult(int sessionId, int httpStatus);
	}

	public interface OnTextListener {
		void onText(int sessionId, String text);
	}

	public interface OnCompleteListener extends com.nd.net.client.listener.OnCompleteListener {
	}

	public interface OnErrorListener extends com.nd.net.client.listener.OnErrorListener {
	}

	/** Told how much of the body has come, in percent. */
	public interface OnLengthListener {
		void onLength(int sessionId, int progress);
	}

	public interface OnCancelListener extends com.nd.net.client.listener.OnCancelListener {
	}

	private OnProgressListener progressListener;
	private OnResultListener resultListener;
	private OnTextListener textListener;
	private OnCompleteListener completeListener;
	private OnErrorListener errorListener;
	private OnLengthListener lengthListener;
	private OnCancelListener cancelListener;

	public TransferHandler(Looper looper) {
		super(looper);
	}

	/** Sets listener in place of the last one of each kind that it is. */
	public void setListener(Object listener) {
		if (listener instanceof OnProgressListener) {
			progressListener = (OnProgressListener) listener;
		}
		if (listener instanceof OnResultListener) {
			resultListener = (OnResultListener) listener;
		}
		if (listener instanceof OnTextListener) {
			textListener = (OnTextListener) listener;
		}
		if (listener instanceof OnCompleteListener) {
			completeListener = (OnCompleteListener) listener;
		}
		if (listener instanceof OnErrorListener) {
			errorListener = (OnErrorListener) listener;
		}
		if (listener instanceof OnLengthListener) {
			lengthListener = (OnLengthListener) listener;
		}
		if (listener instanceof OnCancelListener) {
			cancelListener = (OnCancelListener) listener;
		}
	}

	Transfer transfer(String url, byte[] postData, Map<?, ?> headers) {
		return new Transfer(url, postData, headers, this) {
			@Override
			protected void onConnect(int status) {
				if (progressListener != null) {
					progressListener.onProgress(sessionId, status);
				}
			}

			@Override
			protected void onHttpStatus(int status) {
				if (resultListener != null) {
					resultListener.onResult(sessionId, status);
				}
			}

			@Override
			protected void onText(String text) {
				if (textListener != null) {
					textListener.onText(sessionId, text);
				}
			}

			@Override
			protected void onProgress(long done, long total) {
				if (lengthListener != null) {
					lengthListener.onLength(sessionId, share(done, total, 100));
				}
			}

			@Override
			protected void onError(int statusCode, Exception e) {
				if (errorListener != null) {
					errorListener.onError(sessionId, statusCode, e);
				}
			}

			@Override
			protected void onCancel() {
				if (cancelListener != null) {
					cancelListener.onCancel(sessionId);
				}
			}

			@Override
			protected void onComplete(int resultCode) {
				if (completeListener != null) {
					completeListener.onComplete(sessionId, resultCode);
				}
			}
		};
	}
}
