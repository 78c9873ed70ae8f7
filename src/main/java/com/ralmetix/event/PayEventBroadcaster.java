package com.ralmetix.event;

import java.util.ArrayList;

/**
 * Tells the registered listeners how a payment ended.
 */
public class PayEventBroadcaster {

	private static final ArrayList<PayEventListener> listeners = new ArrayList<PayEventListener>();

	public static synchronized void register(PayEventListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static synchronized void unregister(PayEventListener listener) {
		listeners.remove(listener);
	}

	private static synchronized PayEventListener[] snapshot() {
		return listeners.toArray(new PayEventListener[listeners.size()]);
	}

	public static void notifyPaySuccess() {
		for (PayEventListener listener : snapshot()) {
			listener.onPaySuccess();
		}
	}

	public static void notifyPayFail() {
		for (PayEventListener listener : snapshot()) {
			listener.onPayFail();
		}
	}

	public static void notifyPayCancel() {
		for (PayEventListener listener : snapshot()) {
			listener.onPayCancel();
		}
	}
}
