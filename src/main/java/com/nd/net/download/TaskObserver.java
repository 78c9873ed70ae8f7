package com.nd.net.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.nd.download.core.DownloadCallbacks;
import com.nd.net.http.Transfer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the DownloadEngine tasks that it is handed, told on the main thread in the
 * order that they were added. Progress is given in thousandths.
 */
public class TaskObserver {

	public interface OnErrorListener extends DownloadCallbacks.OnErrorListener {
	}

	public interface OnCompleteListener {
		void onComplete(int taskId, int resultCode);
	}

	/** Told whether the connection was made; status 0 is connected. */
	public interface OnProgressListener {
		void onProgress(int taskId, int status);
	}

	/** Told how much of the file has come, in thousandths. */
	public interface OnStartListener {
		void onStart(int taskId, int progress);
	}

	public interface OnDataListener extends com.nd.net.client.listener.OnDataListener {
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Object> listeners = new CopyOnWriteArrayList<Object>();

	/**
	 * Adds a listener of one or more of these kinds, of DownloadCallbacks' kinds, or a
	 * DownloadEngine.ResultListener or ErrorListener.
	 */
	public void addListener(Object listener) {
		listeners.add(listener);
	}

	Transfer transfer(String url, Map<?, ?> headers, final Map<Integer, String> fileNames) {
		return new Transfer(url, null, headers, handler) {
			@Override
			protected void onConnect(int status) {
				for (Object l : listeners) {
					if (l instanceof OnProgressListener) {
						((OnProgressListener) l).onProgress(sessionId, status);
					}
					if (l instanceof DownloadEngine.ResultListener) {
						((DownloadEngine.ResultListener) l).onResult(sessionId, status);
					}
				}
			}

			@Override
			protected void onHttpStatus(int status) {
				for (Object l : listeners) {
					if (l instanceof DownloadEngine.ErrorListener) {
						((DownloadEngine.ErrorListener) l).onError(sessionId, status);
					}
				}
				if (status >= 400) {
					return;
				}
				String name = fileName(url, responseHeaders);
				fileNames.put(sessionId, name);
				for (Object l : listeners) {
					if (l instanceof DownloadCallbacks.OnFileNameListener) {
						((DownloadCallbacks.OnFileNameListener) l).onFileName(sessionId, name);
					}
				}
			}

			@Override
			protected void onText(String text) {
				for (Object l : listeners) {
					if (l instanceof OnDataListener) {
						((OnDataListener) l).onData(sessionId, text);
					}
				}
			}

			@Override
			protected void onProgress(long done, long total) {
				int progress = share(done, total, 1000);
				for (Object l : listeners) {
					if (l instanceof DownloadCallbacks.OnProgressListener) {
						((DownloadCallbacks.OnProgressListener) l).onProgress(sessionId, progress);
					}
					if (l instanceof OnStartListener) {
						((OnStartListener) l).onStart(sessionId, progress);
					}
					if (l instanceof DownloadCallbacks.OnBytesProgressListener) {
						((DownloadCallbacks.OnBytesProgressListener) l).onBytesProgress(sessionId, done, total);
					}
				}
			}

			@Override
			protected void onError(int statusCode, Exception e) {
				for (Object l : listeners) {
					if (l instanceof DownloadCallbacks.OnErrorListener) {
						((DownloadCallbacks.OnErrorListener) l).onError(sessionId, statusCode, e);
					}
				}
			}

			@Override
			protected void onCancel() {
				// on the handler's thread already: told before the finish that follows
				stopped(sessionId);
			}

			@Override
			protected void onComplete(int resultCode) {
				for (Object l : listeners) {
					if (l instanceof DownloadCallbacks.OnFinishListener) {
						((DownloadCallbacks.OnFinishListener) l).onFinish(sessionId, resultCode);
					}
					if (l instanceof OnCompleteListener) {
						((OnCompleteListener) l).onComplete(sessionId, resultCode);
					}
				}
			}
		};
	}

	/** Tells the state listeners that the task has stopped. */
	void stateChanged(final int taskId) {
		handler.post(new Runnable() {
			public void run() {
				stopped(taskId);
			}
		});
	}

	private void stopped(int taskId) {
		for (Object l : listeners) {
			if (l instanceof DownloadCallbacks.OnStateChangeListener) {
				((DownloadCallbacks.OnStateChangeListener) l).onStateChanged(taskId);
			}
		}
	}

	/** The name that the server gives the file, else the last part of the url's path. */
	static String fileName(String url, Map<String, List<String>> headers) {
		if (headers != null) {
			for (Map.Entry<String, List<String>> e : headers.entrySet()) {
				if ("Content-Disposition".equalsIgnoreCase(e.getKey()) && e.getValue() != null) {
					for (String value : e.getValue()) {
						int i = value.toLowerCase().indexOf("filename=");
						if (i >= 0) {
							String name = value.substring(i + 9).split(";")[0].trim().replace("\"", "");
							if (name.length() > 0) {
								return name;
							}
						}
					}
				}
			}
		}
		String name = Uri.parse(url).getLastPathSegment();
		return name == null ? "" : name;
	}
}
