package com.nd.net.download;

import android.content.Context;
import android.util.Log;

import com.nd.net.http.Transfer;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads files through Transfer and tells a TaskObserver; a task is known by its id until it
 * is removed. The settings apply to the tasks started after they are set.
 */
public class DownloadEngine {

	/** Told whether the connection was made; status 0 is connected. */
	public interface ResultListener {
		void onResult(int taskId, int status);
	}

	/** Told the HTTP status of the reply. */
	public interface ErrorListener {
		void onError(int taskId, int httpStatus);
	}

	private static final String TAG = "DownloadEngine";
	private static DownloadEngine instance;

	private int timeout = 30000;
	private long interval;
	private long startPosition;
	private boolean logEnabled;
	private final Map<Integer, String> fileNames = new ConcurrentHashMap<Integer, String>();
	private final Set<Integer> tasks = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

	public static synchronized DownloadEngine getInstance() {
		if (instance == null) {
			instance = new DownloadEngine();
		}
		return instance;
	}

	/** Connect timeout in milliseconds. */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** The least milliseconds between two progress reports of a task; 0 reports every read. */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	/** The byte that the next task starts from in its file; 0 starts it over. */
	public void setStartPosition(long startPosition) {
		this.startPosition = startPosition;
	}

	public void setLogEnabled(boolean logEnabled) {
		this.logEnabled = logEnabled;
	}

	/** Saves url at path, after what path holds when append; returns the task id. */
	public int download(String url, String path, boolean append, HashMap headers, final TaskObserver observer, Context context) {
		Transfer t = observer.transfer(url, headers, fileNames);
		t.file = new File(path);
		t.startPosition = append ? t.file.length() : Math.min(startPosition, t.file.length());
		t.connectTimeout = timeout;
		t.interval = interval;
		int taskId = t.start();
		tasks.add(taskId);
		if (logEnabled) {
			Log.d(TAG, "task " + taskId + ": " + url + " -> " + path + " from " + t.startPosition);
		}
		return taskId;
	}

	/** Stops a task; the state listeners of observer hear of it (of its own when it still runs). */
	public void cancel(int taskId, TaskObserver observer) {
		if (logEnabled) {
			Log.d(TAG, "cancel task " + taskId);
		}
		if (!Transfer.cancel(taskId) && observer != null) {
			observer.stateChanged(taskId);
		}
	}

	/** Forgets a task, stopping it first if it still runs; its file name stays known. */
	public void removeTask(int taskId) {
		Transfer.release(taskId);
		tasks.remove(taskId);
	}

	/** Forgets every task and file name, stopping the tasks that still run. */
	public void releaseAll() {
		for (Integer taskId : tasks) {
			removeTask(taskId);
		}
		fileNames.clear();
	}

	public Map<String, List<String>> getResponseHeaders(int taskId) {
		Transfer t = Transfer.get(taskId);
		return t == null ? null : t.responseHeaders;
	}

	/** The name that the server gave the file of a task, or null before it answered. */
	public String getFileName(int taskId) {
		return fileNames.get(taskId);
	}
}
