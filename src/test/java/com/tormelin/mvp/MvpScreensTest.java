package com.tormelin.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tormelin.R;
import com.tormelin.mvp.voiceBuy.VoiceBuyActivity;
import com.tormelin.mvp.webcartoon.CartoonWebReadActivity;
import com.tormelin.zone.ZoneTestSupport;
import com.tormelin.bookshelf.usergrade.PersonalShareActivity;
import com.tormelin.mvp.personal.PersonActivity;
import com.tormelin.setting.SettingAll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The mvp screens, each started as its starter in the code starts it, with no server. */
@RunWith(RobolectricTestRunner.class)
public class MvpScreensTest {

	private static Activity host() {
		return Robolectric.buildActivity(SettingAll.class).setup().get();
	}

	/** Lets the requests to the absent server fail and their answers arrive. */
	static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
	}

	@Test
	public void personalPageOfSelfAndOfAnotherUser() throws Exception {
		Activity host = host();
		PersonActivity.startPerson(host);
		PersonActivity own = Robolectric.buildActivity(PersonActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		settle();
		assertFalse(own.isFinishing());
		assertEquals(View.VISIBLE, own.findViewById(R.id.share_tv).getVisibility());
		own.findViewById(R.id.share_tv).performClick();
		assertEquals(PersonalShareActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());

		PersonActivity.startPersonWithUser(host, "42", "1");
		Intent other = shadowOf(host).getNextStartedActivity();
		assertEquals("42", other.getStringExtra(PersonActivity.EXTRA_USER_ID));
		Robolectric.buildActivity(PersonActivity.class, other).setup();
		settle();
	}

	@Test
	public void voiceBuyReportsTheMissingServerAndBuysNothing() throws Exception {
		Activity player = host();
		VoiceBuyActivity.start(player, 7, "1001", 3, "f1");
		ShadowActivity.IntentForResult started = shadowOf(player).getNextStartedActivityForResult();
		assertEquals(7, started.requestCode);
		final VoiceBuyActivity buy = Robolectric.buildActivity(VoiceBuyActivity.class, started.intent).setup().get();
		assertTrue(ZoneTestSupport.idleUntil(() -> buy.getString(R.string.network_request_error).equals(ShadowToast.getTextOfLatestToast())));
		buy.findViewById(R.id.btn_buy).performClick();
		settle();
		assertFalse("nothing offered, nothing bought", buy.isFinishing());
	}

	@Test
	public void webCartoonOpensItsReaderWithoutServer() throws Exception {
		Activity zone = host();
		CartoonWebReadActivity.launch(zone, "2002", "Cartoon", "ndaction:readcomic(2002)", "", "f1");
		final CartoonWebReadActivity read = Robolectric.buildActivity(CartoonWebReadActivity.class, shadowOf(zone).getNextStartedActivity()).setup().get();
		assertTrue(ZoneTestSupport.idleUntil(() -> read.getString(R.string.network_request_error).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(read.isFinishing());
		assertTrue(read.findViewById(R.id.main_group).isShown());
	}
}
