package com.tormelin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.setting.ReadSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading screen's panels over its page host: auto scrolling paused by a tap and resumed by
 * a tap beside its bar, the brightness set on the window, the bars hidden while the screen is off;
 * and the messages that any thread shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPanelsTest {

	private final List<String> heard = new ArrayList<String>();
	private Activity activity;
	private FrameLayout host;

	@Before
	public void page() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		host = new FrameLayout(activity);
		activity.setContentView(host);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The settings live in a static of the program: each test starts from its own defaults. */
	@Before
	@After
	public void forgetSettings() {
		ReflectionHelpers.setStaticField(ReadSettings.class, "instance", null);
	}

	@Test
	public void autoScrollPausesOnATapAndGoesOnBesideTheBar() {
		AutoScrollPanel scroller = AutoScrollPanel.create(activity, host);
		scroller.setListener(new AutoScrollPanel.OnScrollPanelListener() {
			public void onPrepare() {
			}

			public void onModeChanged(int mode) {
			}

			public void onStartScroll(View view, boolean animated, boolean keepLoading) {
				heard.add("start " + animated + " " + keepLoading);
			}

			public void onStopScroll(View view, boolean exit) {
				heard.add("stop " + exit);
			}

			public void onRelease() {
			}

			public void onSpeedChanged(int speed) {
				heard.add("speed " + speed);
			}
		});
		int speed = ReadSettings.getInstance().getAutoScrollSpeed();
		scroller.setScrolling(true);
		assertEquals("[speed " + speed + ", start true false]", heard.toString());
		assertEquals(activity.getString(R.string.start_scroll), ShadowToast.getTextOfLatestToast());

		heard.clear();
		scroller.handleTouch(new PointF(10, 10), true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(scroller.isPanelVisible());
		assertEquals("[stop false]", heard.toString());

		// the bar's "+" speeds up (a shorter scroll time) and keeps the setting
		ViewGroup bar = (ViewGroup) host.getChildAt(host.getChildCount() - 1);
		bar.getChildAt(3).performClick();
		assertEquals(speed - 5, ReadSettings.getInstance().getAutoScrollSpeed());

		heard.clear();
		scroller.handleTouch(new PointF(10, 10), true);
		assertFalse(scroller.isPanelVisible());
		assertEquals("[start false true]", heard.toString());

		heard.clear();
		scroller.setEnabled(false);
		assertFalse(scroller.isScrolling());
		assertEquals("[stop true]", heard.toString());
		assertEquals(activity.getString(R.string.end_scroll), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void brightnessIsSetOnTheWindowAndBackToTheSystems() {
		BrightnessRegulator regulator = BrightnessRegulator.createBrightnessRegulator(activity, host);
		regulator.setOnBrightnessListener(new BrightnessRegulator.OnBrightnessListener() {
			public void onShow(View view) {
				heard.add("show");
			}

			public void onHide(View view) {
				heard.add("hide");
			}

			public void onBrightnessChanged(View view, int brightness) {
				heard.add("changed " + brightness);
			}

			public void onReset(View view) {
				heard.add("reset");
			}

			public void onInit() {
			}
		});
		regulator.setProgressData(51);
		assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		assertTrue(regulator.isBrightnessShow());
		TextView value = (TextView) host.getChildAt(host.getChildCount() - 1);
		assertEquals("20%", value.getText().toString());
		regulator.saveProgressData(51);
		assertEquals(51, ReadSettings.getInstance().getBrightness());
		assertFalse(ReadSettings.getInstance().isFollowSystemBrightness());

		regulator.hideBrightnessPanel();
		regulator.userSystemLight(true);
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
				activity.getWindow().getAttributes().screenBrightness, 0f);
		assertTrue(ReadSettings.getInstance().isFollowSystemBrightness());
		assertEquals("[show, changed 51, hide, reset]", heard.toString());

		// the reader comes back with the reading brightness once the system's is off again
		regulator.userSystemLight(false);
		BrightnessRegulator.resumeBrightness(activity);
		assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void screenOffHidesTheBarsOverThePage() {
		View bar = new View(activity);
		host.addView(bar);
		ScreenObserver observer = ScreenObserver.create(activity);
		observer.setViews(new View[] { bar });
		observer.setListener(new ScreenObserver.Listener() {
			public void onScreenOn() {
				heard.add("on");
			}

			public void onScreenOff() {
				heard.add("off");
			}

			public void onUserPresent() {
				heard.add("present");
			}
		});
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("[off, on, present]", heard.toString());

		observer.release();
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, heard.size());
	}

	@Test
	public void messagesFromAWorkerShowOnTheMainThread() throws Exception {
		Thread worker = new Thread(new Runnable() {
			public void run() {
				ToastUtil.show(R.string.meta_network_error);
			}
		});
		worker.start();
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.meta_network_error), ShadowToast.getTextOfLatestToast());

		new ResultMessage(-1, "1", "余额不足").show();
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
	}
}
