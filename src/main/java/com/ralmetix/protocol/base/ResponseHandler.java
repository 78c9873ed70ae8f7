package com.ralmetix.protocol.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Hands each reply (msg.what is its action id) to the listener of its kind: the plain-text
 * replies (the init's channel config) to the ResponseListener, raw tasks (images) to the
 * Callback, bill notices to the ListResponseListener, the goods of an order to the protocol
 * listeners, and every other reply to the event listeners. A failed request arrives as its
 * Integer error code.
 */
public class ResponseHandler extends Handler {

	public interface ResponseListener {
		void onResponse(Object object);
	}

	public interface ListResponseListener {
		void onResponse(Object object);
	}

	public interface ProtocolListener {
		void onResult(Object result);
	}

	public interface ProtocolEventListener {
		void onEvent(Object result);
	}

	public interface Callback {
		void onResult(Object result);
	}

	private ResponseListener responseListener;
	private ListResponseListener listListener;
	private Callback callback;
	private final ArrayList<ProtocolListener> protocolListeners = new ArrayList<ProtocolListener>();
	private final ArrayList<ProtocolEventListener> eventListeners = new ArrayList<ProtocolEventListener>();

	public ResponseHandler(Looper looper) {
		super(looper);
	}

	public void setListener(ResponseListener listener) {
		responseListener = listener;
	}

	public void setListListener(ListResponseListener listener) {
		listListener = listener;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/** Makes the listener the only protocol listener. */
	public void setProtocolListener(ProtocolListener listener) {
		protocolListeners.clear();
		addProtocolListener(listener);
	}

	public void addProtocolListener(ProtocolListener listener) {
		if (listener != null && !protocolListeners.contains(listener)) {
			protocolListeners.add(listener);
		}
	}

	/** Makes the listener the only event listener. */
	public void setEventListener(ProtocolEventListener listener) {
		eventListeners.clear();
		addEventListener(listener);
	}

	public void addEventListener(ProtocolEventListener listener) {
		if (listener != null && !eventListeners.contains(listener)) {
			eventListeners.add(listener);
		}
	}

	public void removeProtocolListener(ProtocolListener listener) {
		protocolListeners.remove(listener);
	}

	public void removeEventListener(ProtocolEventListener listener) {
		eventListeners.remove(listener);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 10000:
			case 9999:
				if (responseListener != null) {
					responseListener.onResponse(msg.obj);
				}
				break;
			case 9998:
				if (callback != null) {
					callback.onResult(msg.obj);
				}
				break;
			case 120017:
				if (listListener != null) {
					listListener.onResponse(msg.obj);
				}
				break;
			case 120006:
			case 120007:
				for (ProtocolListener listener : new ArrayList<ProtocolListener>(protocolListeners)) {
					listener.onResult(msg.obj);
				}
				break;
			default:
				for (ProtocolEventListener listener : new ArrayList<ProtocolEventListener>(eventListeners)) {
					listener.onEvent(msg.obj);
				}
				break;
		}
	}
}
