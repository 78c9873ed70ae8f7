package com.tormelin.realvoice.receivers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manifest's phone state receiver: a change of the phone's state has it follow the calls.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateReceiverTest {

	@Test
	public void phoneStateHasItsListenerFollowTheCalls() {
		PhoneStateReceiver receiver = new PhoneStateReceiver();
		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		assertTrue(shadowOf(telephony).getListener() == receiver.callStateListener);
	}
}
