package com.tormelin.zone.search;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Hands a search request (its extras, "keyword" among them) to the search screen while that
 * screen is in front: it registers itself when resumed and unregisters when paused.
 */
public class SearchEventManager {

	public interface Listener {
		/**
		 * @return true when the request was taken
		 */
		public boolean onSearchRequested(Bundle extras);
	}

	private static SearchEventManager instance;

	private final ArrayList<Listener> listeners = new ArrayList<Listener>();

	public static synchronized SearchEventManager getInstance() {
		if (instance == null) {
			instance = new SearchEventManager();
		}
		return instance;
	}

	public synchronized void register(Listener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregister(Listener listener) {
		listeners.remove(listener);
	}

	/**
	 * @return true when a registered screen took the request
	 */
	public synchronized boolean dispatch(Bundle extras) {
		for (Listener listener : listeners) {
			if (listener.onSearchRequested(extras)) {
				return true;
			}
		}
		return false;
	}
}
