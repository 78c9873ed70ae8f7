package com.tormelin.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.zone.ZoneTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The circle's account screen and its phone check. */
@RunWith(RobolectricTestRunner.class)
public class CircleScreensTest {

	@Test
	public void accountReportsTheMissingServer() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleAccountActivity.class).putExtra("from", "circle");
		final CircleAccountActivity account = Robolectric.buildActivity(CircleAccountActivity.class, intent).setup().get();
		assertTrue(ZoneTestSupport.idleUntil(() -> account.getString(R.string.network_request_error).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(account.getString(R.string.menu_label_circle), ((NavigationBar) account.findViewById(R.id.navigationBar)).getTitle());
		// no tiers yet: the exchange offers nothing
		account.findViewById(R.id.btn_exchange).performClick();
		assertTrue(!account.exchangePopup.isShowing());
	}

	@Test
	public void phoneCheckTakesChinaMobileNumbersOnly() throws Exception {
		final CircleCheckTelActvity check = Robolectric.buildActivity(CircleCheckTelActvity.class).setup().get();
		EditText phone = (EditText) check.findViewById(R.id.phone_no);
		phone.setText("13012345678");
		assertEquals(View.VISIBLE, check.findViewById(R.id.failure).getVisibility());
		check.findViewById(R.id.submit).performClick();
		assertEquals(check.getString(R.string.edit_phone_text10), ShadowToast.getTextOfLatestToast());
		phone.setText("13912345678");
		assertEquals(View.INVISIBLE, check.findViewById(R.id.failure).getVisibility());
		check.findViewById(R.id.submit).performClick();
		assertTrue(!phone.isEnabled());
		// the request fails: the number may be sent again
		assertTrue(ZoneTestSupport.idleUntil(phone::isEnabled));
		assertTrue(check.findViewById(R.id.submit).isEnabled());
	}
}
