package com.tormelin.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.DownloadTaskDb;
import com.tormelin.changdulib.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Bound service that downloads the tasks handed to it (registerListener) one after another, keeps
 * them in DownloadTaskDb and reports every change to the one registered DownloadCallback. A task is
 * named by its type and pack name; its URL is the DownloadData's voice name.
 */
public class DownloadManagerService extends Service {
	public static final int STATUS_COMPLETED = DownloadTaskDb.STATUS_COMPLETED;
	public static final int STATUS_RUNNING = DownloadTaskDb.STATUS_RUNNING;
	public static final int STATUS_PAUSED = DownloadTaskDb.STATUS_PAUSED;
	public static final int STATUS_ERROR = DownloadTaskDb.STATUS_ERROR;
	public static final int STATUS_WAITING = DownloadTaskDb.STATUS_WAITING;

	private static final int TIMEOUT_MS = 30000;

	private final ArrayList<DownloadData> queue = new ArrayList<DownloadData>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private DownloadCallback callback;
	private DownloadData current;
	private Thread worker;

	private final IDownloadService.DownloadServiceStub binder = new IDownloadService.DownloadServiceStub() {
		@Override
		public void registerCallback(DownloadCallback cb) {
			callback = cb;
		}

		@Override
		public void registerListener(DownloadInfo info) {
			if (info instanceof DownloadData) {
				addTask((DownloadData) info);
			}
		}

		@Override
		public void startTask(int type, String packName, String name, String url) {
			DownloadData data = DbManager.getDownloadTaskDb().getDownloadData(type, packName);
			if (data == null) {
				data = new DownloadData();
				data.setType(type);
				data.setPackName(packName);
				data.setName(name);
				data.setVoiceName(url);
			}
			addTask(data);
		}

		@Override
		public void resumeTask(int type, String packName) {
			DownloadData data = DbManager.getDownloadTaskDb().getDownloadData(type, packName);
			if (data != null) {
				addTask(data);
			}
		}

		@Override
		public void pauseTask(int type, String packName) {
			stopTask(type, packName, STATUS_PAUSED);
		}

		/** Stops the task and keeps it, paused, as the list's button and the voice chapters expect. */
		@Override
		public void cancelTask(int type, String packName) {
			stopTask(type, packName, STATUS_PAUSED);
		}

		@Override
		public void deleteTask(int type, String packName) {
			DownloadData data = stopTask(type, packName, -1);
			if (data != null && !TextUtils.isEmpty(data.getFilePath())) {
				new File(data.getFilePath()).delete();
			}
		}

		@Override
		public boolean isDownloading(String packName) {
			synchronized (queue) {
				return current != null && TextUtils.equals(current.getPackName(), packName);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Tasks that were running or waiting when the process ended go on where they stopped.
		for (DownloadData data : DbManager.getDownloadTaskDb().getAll()) {
			if (data.getStatus() == STATUS_RUNNING || data.getStatus() == STATUS_WAITING) {
				addTask(data);
			}
		}
	}

	@Override
	public void onDestroy() {
		synchronized (queue) {
			queue.clear();
			if (current != null) {
				current.setStatus(STATUS_PAUSED);
				DbManager.getDownloadTaskDb().update(current);
			}
			current = null;
		}
		super.onDestroy();
	}

	void addTask(DownloadData data) {
		if (TextUtils.isEmpty(data.getFilePath())) {
			data.setFilePath(data.buildDownloadPath());
		}
		synchronized (queue) {
			if (isSame(current, data) || findQueued(data.getType(), data.getPackName()) != null) {
				return;
			}
			data.setStatus(STATUS_WAITING);
			queue.add(data);
			DbManager.getDownloadTaskDb().update(data);
			// reported before the worker can take the task, so that its start comes after
			notifyListChanged();
			notifyState(data, STATUS_WAITING);
			if (worker == null) {
				worker = new Thread(new Runnable() {
					public void run() {
						runQueue();
					}
				}, "download_service");
				worker.start();
			}
		}
	}

	/** Takes the task out of the queue or stops it; status -1 removes it for good. */
	DownloadData stopTask(int type, String packName, int status) {
		DownloadData data;
		synchronized (queue) {
			data = findQueued(type, packName);
			if (data != null) {
				queue.remove(data);
			} else if (current != null && current.getType() == type
					&& TextUtils.equals(current.getPackName(), packName)) {
				data = current;
				current = null;
			}
		}
		if (data == null) {
			data = DbManager.getDownloadTaskDb().getDownloadData(type, packName);
		}
		if (data == null) {
			return null;
		}
		if (status == -1) {
			DbManager.getDownloadTaskDb().deleteDownloadData(type, packName);
			notifyListChanged();
			notifyState(data, -1);
		} else {
			data.setStatus(status);
			DbManager.getDownloadTaskDb().update(data);
			notifyState(data, status);
		}
		return data;
	}

	private DownloadData findQueued(int type, String packName) {
		for (DownloadData data : queue) {
			if (data.getType() == type && TextUtils.equals(data.getPackName(), packName)) {
				return data;
			}
		}
		return null;
	}

	private static boolean isSame(DownloadData a, DownloadData b) {
		return a != null && b != null && a.getType() == b.getType()
				&& TextUtils.equals(a.getPackName(), b.getPackName());
	}

	private void runQueue() {
		while (true) {
			DownloadData data;
			synchronized (queue) {
				if (queue.isEmpty()) {
					worker = null;
					return;
				}
				data = queue.remove(0);
				current = data;
			}
			data.setStatus(STATUS_RUNNING);
			DbManager.getDownloadTaskDb().update(data);
			notifyState(data, STATUS_RUNNING);
			boolean done = transfer(data);
			synchronized (queue) {
				if (current != data) {
					// Paused or cancelled while it ran: stopTask has already reported it.
					continue;
				}
				current = null;
			}
			if (done) {
				data.setStatus(STATUS_COMPLETED);
				DbManager.getDownloadTaskDb().update(data);
				notifyState(data, STATUS_COMPLETED);
				final DownloadData finished = data;
				mainHandler.post(new Runnable() {
					public void run() {
						finished.onDownloadComplete();
					}
				});
			} else {
				data.setStatus(STATUS_ERROR);
				DbManager.getDownloadTaskDb().update(data);
				notifyState(data, STATUS_ERROR);
			}
		}
	}

	/** Downloads the task's URL to its file, going on from a partial file; false on failure. */
	private boolean transfer(DownloadData data) {
		String url = data.getVoiceName();
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		File file = new File(data.getFilePath());
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		HttpURLConnection connection = null;
		RandomAccessFile out = null;
		InputStream in = null;
		try {
			long start = file.exists() ? file.length() : 0;
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (start > 0) {
				connection.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				start = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				return false;
			}
			long total = start + connection.getContentLength();
			notifyLength(data, total);
			out = new RandomAccessFile(file, "rw");
			out.setLength(start);
			out.seek(start);
			in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			long received = start;
			int lastProgress = -1;
			int read;
			while ((read = in.read(buffer)) != -1) {
				synchronized (queue) {
					if (current != data) {
						return false;
					}
				}
				out.write(buffer, 0, read);
				received += read;
				if (total > 0) {
					int progress = (int) (received * 1000 / total);
					if (progress != lastProgress) {
						lastProgress = progress;
						if (data.getRetryCount() != progress / 10) {
							// The screens show the percent that the task keeps in its retry count.
							data.setRetryCount(progress / 10);
							synchronized (queue) {
								if (current == data) {
									DbManager.getDownloadTaskDb().update(data);
								}
							}
						}
						notifyProgress(data, progress, received, total);
					}
				}
			}
			return true;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				Logger.e(e);
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Runs a callback on the main thread, where the listeners touch their views. */
	private void post(final CallbackEvent event) {
		final DownloadCallback cb = callback;
		if (cb == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			public void run() {
				try {
					event.send(cb);
				} catch (RemoteException e) {
					Logger.e(e);
				}
			}
		});
	}

	private interface CallbackEvent {
		void send(DownloadCallback cb) throws RemoteException;
	}

	private void notifyListChanged() {
		post(new CallbackEvent() {
			public void send(DownloadCallback cb) throws RemoteException {
				cb.onListChanged();
			}
		});
	}

	private void notifyLength(final DownloadData data, final long length) {
		post(new CallbackEvent() {
			public void send(DownloadCallback cb) throws RemoteException {
				cb.onLengthReceived(data.getType(), data.getPackName(), length);
			}
		});
	}

	private void notifyProgress(final DownloadData data, final int progress, final long received,
			final long total) {
		post(new CallbackEvent() {
			public void send(DownloadCallback cb) throws RemoteException {
				cb.onBytesReceived(data.getType(), data.getPackName(), received, total);
				cb.onProgress(data.getType(), data.getPackName(), progress);
			}
		});
	}

	private void notifyState(final DownloadData data, final int status) {
		post(new CallbackEvent() {
			public void send(DownloadCallback cb) throws RemoteException {
				int type = data.getType();
				String packName = data.getPackName();
				switch (status) {
				case STATUS_COMPLETED:
					cb.onCompleted(type, packName);
					break;
				case STATUS_RUNNING:
					cb.onStarted(type, packName);
					break;
				case STATUS_PAUSED:
					cb.onPaused(type, packName);
					break;
				case STATUS_WAITING:
					cb.onWaiting(type, packName);
					break;
				case STATUS_ERROR:
					cb.onError(type, packName);
					break;
				default:
					cb.onRemoved(type, packName);
					break;
				}
			}
		});
	}
}
