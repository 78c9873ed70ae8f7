package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import com.tormelin.changdulib.util.DeviceUtil;

/**
 * Receives the phone state broadcast and listens to the call state through
 * ReadPhoneStateListener, which hands each change to the callback.
 */
public class ReadPhoneReceiver extends BroadcastReceiver {

	/**
	 * Call state changes.
	 */
	public interface Callback {
		void onCallIdle();

		void onCallRinging();

		void onCallOffHook();
	}

	Callback callStateListener;
	private PhoneStateListener phoneStateListener;

	public void setCallback(Callback callback) {
		this.callStateListener = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (phoneStateListener == null) {
			phoneStateListener = new ReadPhoneStateListener(this);
			DeviceUtil.listen(context, phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	/** Stops the call state listening that the broadcast started. */
	public void stopListening(Context context) {
		if (phoneStateListener != null) {
			DeviceUtil.listen(context, phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}
}
