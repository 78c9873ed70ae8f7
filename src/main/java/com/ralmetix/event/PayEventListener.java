package com.ralmetix.event;

/**
 * Told how a payment ended; register with PayEventBroadcaster.
 */
public interface PayEventListener {
	void onPaySuccess();

	void onPayFail();

	void onPayCancel();
}
