/*
 * Forwards phone call state changes to the callStateListener held by a ReadPhoneReceiver. Idle,
 * ringing and off-hook each call the matching method, and any other state is ignored. The listener
 * is read again on each change and skipped while null, so it can be set or cleared at any time.
 */
package com.tormelin.bookread.text;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class ReadPhoneStateListener extends PhoneStateListener {
    final ReadPhoneReceiver receiver;

    ReadPhoneStateListener(ReadPhoneReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {

            case TelephonyManager.CALL_STATE_IDLE:
                if (null != receiver.callStateListener) {
                    receiver.callStateListener.onCallIdle();
                }
                break;
            //等待接电话
            case TelephonyManager.CALL_STATE_RINGING:
                if (null != receiver.callStateListener) {
                    receiver.callStateListener.onCallRinging();
                }
                break;
            //通话中
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (null != receiver.callStateListener) {
                    receiver.callStateListener.onCallOffHook();
                }
                break;
            default:
                break;
        }
    }
}
