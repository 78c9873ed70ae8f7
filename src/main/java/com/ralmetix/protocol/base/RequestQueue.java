package com.ralmetix.protocol.base;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.ralmetix.protocol.ResponseManager;

/**
 * Matches finished requests to their tasks by request id and hands them to ResponseManager. A
 * request may finish before its task is added; it is then handed on when the task comes.
 */
public class RequestQueue {

	private static RequestQueue instance;

	private final SparseArray<RequestTask> tasks = new SparseArray<RequestTask>();
	private final SparseIntArray finished = new SparseIntArray();

	public static synchronized RequestQueue getInstance() {
		if (instance == null) {
			instance = new RequestQueue();
		}
		return instance;
	}

	public void add(int requestId, RequestTask task) {
		synchronized (this) {
			int index = finished.indexOfKey(requestId);
			if (index < 0) {
				tasks.put(requestId, task);
				return;
			}
			task.errorCode = finished.valueAt(index);
			finished.removeAt(index);
		}
		ResponseManager.getInstance().handleResponse(task);
	}

	/**
	 * Called by HttpClient when a request ends.
	 */
	public void complete(int requestId, int errorCode) {
		RequestTask task;
		synchronized (this) {
			task = tasks.get(requestId);
			if (task == null) {
				finished.put(requestId, errorCode);
				return;
			}
			tasks.remove(requestId);
		}
		task.errorCode = errorCode;
		ResponseManager.getInstance().handleResponse(task);
	}
}
