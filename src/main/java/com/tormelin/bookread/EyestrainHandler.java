/*
 * Calls openEyestrain for message 0, which EyestrainTask sends from the timer thread; other
 * messages get default handling.
 */
package com.tormelin.bookread;

import android.os.Handler;
import android.os.Message;

final class EyestrainHandler extends Handler {
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
			EyestrainManager.openEyestrain();
			break;
			
			default:
			super.handleMessage(msg);
			break;
		}
	}

}
