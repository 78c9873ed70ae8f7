package com.tormelin.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.StartTest;
import com.tormelin.home.Changdu;
import com.tormelin.home.HomeHost;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;
import com.tormelin.util.Utils;
import com.tormelin.zone.ShowInfoBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The home group's floating views: the campaign badge, its choice of campaign, and the voice player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
public class FloatingViewsTest {

	@Test
	public void campaignFromTheUserInfoFloatsOverTheHomeAndATapOpensIt() throws Exception {
		Changdu home = HomeHost.startHome();
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "campaign.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ProtocolData.GetUserInfoResponse response = ProtocolData.getInstance().new GetUserInfoResponse(null);
		response.activities = new ArrayList<>(Arrays.asList(campaign("c1", 1, image.getAbsolutePath(), "http://h/campaign.html")));
		home.showUserActivities(response);
		SignFloatingView sign = ReflectionHelpers.getField(home, "panelController");
		assertTrue(HomeHost.idleUntil(() -> sign.getState() == 2));
		assertTrue(sign.suspendingView.isAttachedToWindow());
		assertEquals(View.VISIBLE, sign.suspendingView.getVisibility());

		sign.suspendingView.performClick();
		Intent page = shadowOf((Activity) home).getNextStartedActivity();
		assertEquals(ShowInfoBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("code_visit_url").startsWith("http://h/campaign.html?"));
		// a campaign of show type 1 is offered once a day
		assertTrue(Utils.isCampaignShownToday(campaign("c1", 1, null, null)));
	}

	@Test
	public void typeOneCampaignsAreOfferedOnceInTurnThenTheDailyOnesAtRandom() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityFloatController controller = new ActivityFloatController(activity);
		controller.attach(new SignFloatingView(activity, null, null));
		ProtocolData.ActivityInfo seen = campaign("seen", 1, "/a.png", "http://h/seen");
		Utils.markCampaignShown(seen);
		ProtocolData.ActivityInfo daily = campaign("daily", 0, "/b.png", "http://h/daily");
		ProtocolData.ActivityInfo first = campaign("first", 1, "/c.png", "http://h/first");
		ProtocolData.ActivityInfo second = campaign("second", 1, "/d.png", "http://h/second");
		controller.setActivityInfos(new ArrayList<>(Arrays.asList(seen, daily, first, second)));
		assertSame(first, controller.currentInfo);
		assertEquals("/c.png", Utils.getSuspendingCampaignImg());
		controller.refreshCurrent();
		assertSame(second, controller.currentInfo);
		controller.refreshCurrent();
		assertSame(daily, controller.currentInfo);
		controller.refreshCurrent();
		assertSame(daily, controller.currentInfo);
		controller.setActivityInfos(new ArrayList<>());
		assertNull(controller.currentInfo);
	}

	@Test
	public void voicePlayerFloatsWhileABookPlays() {
		Changdu home = HomeHost.startHome();
		Application app = RuntimeEnvironment.getApplication();
		MediaPlayReceiver.notifyProgress(app, "b1", "A Book", null, "ndaction:listen(b1)", 90, 360);
		HomeHost.idle(100);
		VoiceFloatView voice = ReflectionHelpers.getField(home, "promptController");
		assertNotNull(voice.suspendingView);
		assertTrue(voice.suspendingView.isAttachedToWindow());
		assertEquals(View.VISIBLE, voice.suspendingView.getVisibility());
		assertEquals("A Book", ((TextView) voice.suspendingView.findViewById(R.id.book_name)).getText().toString());
		assertEquals("01:30 / 06:00", ((TextView) voice.suspendingView.findViewById(R.id.string_pro)).getText().toString());
		LayerDrawable progress = (LayerDrawable) voice.suspendingView.findViewById(R.id.bg_pro).getBackground();
		assertEquals(2500, progress.findDrawableByLayerId(R.id.clip).getLevel());

		MediaPlayReceiver.notifyState(app, "b1", false);
		HomeHost.idle(100);
		assertEquals(View.GONE, voice.suspendingView.getVisibility());
	}

	private static ProtocolData.ActivityInfo campaign(String id, int showType, String image, String url) {
		ProtocolData.ActivityInfo info = ProtocolData.getInstance().new ActivityInfo();
		info.activityId = id;
		info.activityShowType = showType;
		info.activityImg = image;
		info.activityUrl = url;
		return info;
	}
}
