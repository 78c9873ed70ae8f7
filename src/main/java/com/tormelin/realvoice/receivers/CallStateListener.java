/*
 * Turns the telephony framework's call-state callbacks into error-level log lines, one each for
 * idle, off-hook and ringing.
 */
package com.tormelin.realvoice.receivers;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.tormelin.changdulib.Logger;

class CallStateListener extends PhoneStateListener
{
	final PhoneStateReceiver receiver;

	CallStateListener(PhoneStateReceiver receiver)
	{
		super();
		this.receiver = receiver;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber)
	{
		super.onCallStateChanged(state, incomingNumber);
		// Only the ringing case puts the incoming number into the log, and any state outside these
		// three cases logs nothing.
		switch (state)
		{
		case TelephonyManager.CALL_STATE_IDLE:
			Logger.error("  挂断");
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			Logger.error("  接听");
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			Logger.error("响铃:来电号码" + incomingNumber);
			// 输出来电号码
			break;
		}
	}
}
