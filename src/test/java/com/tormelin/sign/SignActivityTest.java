package com.tormelin.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.zone.ZoneTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The sign-in page, opened from the shelf's sign button; with no server it reports the failed request. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

	@Test
	public void signPageReportsTheMissingServer() throws Exception {
		final SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		assertTrue(ZoneTestSupport.idleUntil(() -> sign.getString(R.string.network_request_error).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(sign.isFinishing());
		assertEquals("", ((TextView) sign.findViewById(R.id.sign_grade)).getText().toString());
		assertTrue(sign.findViewById(R.id.lottery_btn).isShown());
	}
}
