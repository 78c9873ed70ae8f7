package com.ralmetix.commonInterface;

import android.util.SparseArray;

/**
 * Lets the pay library call into the host app: the host registers an observer under an id, and
 * CommonInterfaceID hands each request to it.
 */
public enum CommonInterfaceManager {
	INSTANCE;

	/** Returned when no observer is registered under the id. */
	public static final int NO_OBSERVER = -1000;

	private final SparseArray<StateObserver> observers = new SparseArray<StateObserver>();

	public synchronized void registStateObserver(int id, StateObserver observer) {
		observers.put(id, observer);
	}

	public int CommonInterfaceID(int id, int methodId, CommonInterfaceRequest request) {
		StateObserver observer;
		synchronized (this) {
			observer = observers.get(id);
		}
		if (observer == null) {
			return NO_OBSERVER;
		}
		if (request != null) {
			request.methodId = methodId;
		}
		return observer.onRequest(methodId, request);
	}
}
