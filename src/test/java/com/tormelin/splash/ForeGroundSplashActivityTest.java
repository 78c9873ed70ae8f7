package com.tormelin.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.StartTest;
import com.tormelin.home.Changdu;
import com.tormelin.home.HomeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/**
 * The splash over the running app: it shows when the app comes back from the background; with no
 * ad (no server) it leaves after six seconds; skip leaves at once; back is ignored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
public class ForeGroundSplashActivityTest {

	@Test
	public void showsWhenTheHomeComesBackFromTheBackground() {
		// a later start: the first one opens the guide over the shelf
		ApplicationInit.isFirstInstall = false;
		ActivityController<Changdu> home = HomeHost.homeController();
		assertNull(shadowOf((Activity) home.get()).getNextStartedActivity());
		home.pause().stop();
		home.restart().start().resume();
		Intent next = shadowOf((Activity) home.get()).getNextStartedActivity();
		assertEquals(ForeGroundSplashActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void withNoAdTheSplashLeavesOnItsTimer() {
		ForeGroundSplashActivity splash = Robolectric.buildActivity(ForeGroundSplashActivity.class).setup().get();
		assertEquals(View.INVISIBLE, splash.skipView.getVisibility());
		assertEquals("跳过", splash.skipView.getText().toString());
		assertFalse(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		splash.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void skipLeavesAtOnce() {
		ForeGroundSplashActivity splash = Robolectric.buildActivity(ForeGroundSplashActivity.class).setup().get();
		splash.skipView.performClick();
		assertTrue(splash.isFinishing());
	}
}
