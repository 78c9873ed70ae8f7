/*
 * Logs the action of each broadcast it receives. An outgoing-call broadcast also logs the dialled
 * number from its extra. Any other broadcast registers this receiver's CallStateListener for
 * call-state changes through DeviceUtil.listen, and later call states are then logged by that
 * listener.
 */
package com.tormelin.realvoice.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;

import com.tormelin.changdulib.util.DeviceUtil;
import com.tormelin.changdulib.Logger;

public class PhoneStateReceiver extends BroadcastReceiver
{

	/**
	 * Created once per receiver instance, so every non-outgoing broadcast to this instance passes
	 * the same listener object to DeviceUtil.listen.
	 */
	PhoneStateListener callStateListener = new CallStateListener(
			PhoneStateReceiver.this);

	public PhoneStateReceiver()
	{
		super();

	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.error("action" + intent.getAction());
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL))
		{
			Logger.error("call OUT:"
					+ intent.getStringExtra("android.intent.extra.PHONE_NUMBER"));
		}
		else
		{
			DeviceUtil.listen(context, callStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

}
