package com.tormelin.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.R;
import com.tormelin.common.ActivityStack;
import com.tormelin.setting.SettingAll;
import com.tormelin.share.ShareListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The platform sign-in sheet: no sign-in service runs here, so a platform answers cancelled. */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

	@Test
	public void pickedPlatformReportsToTheCaller() {
		ActivityStack.getInstance().clear();
		final List<String> heard = new ArrayList<String>();
		Activity host = Robolectric.buildActivity(SettingAll.class).setup().get();
		AuthActivity.start(host, new ShareListener() {
			@Override
			public void onComplete(int type, int action, Map<String, String> data) {
				heard.add("complete " + type);
			}

			@Override
			public void onError(int type, int action, Throwable error) {
				heard.add("error " + type);
			}

			@Override
			public void onCancel(int type, int action) {
				heard.add("cancel " + type + " " + action);
			}
		});
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(AuthActivity.requestCode, started.requestCode);
		Intent open = started.intent;
		AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, open).setup().get();
		auth.findViewById(R.id.myqq_Button).performClick();
		assertEquals("cancel 1 2", heard.get(0));
		assertFalse("a cancel leaves the choice open", auth.isFinishing());
	}
}
