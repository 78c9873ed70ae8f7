package com.syreno.android.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.tormelin.os.CompatHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The notch that the reading page keeps free: a screen set up as every screen of the app is reads
 * the cutout from its first window insets, and the notch helper tells its size from then on.
 */
@RunWith(RobolectricTestRunner.class)
public class NotchHelperTest {

	/** What a screen found is kept in statics: each test starts unprobed. */
	@Before
	@After
	public void forget() {
		NotchHelper.strategy = null;
		InsetsNotchStrategy.initialized = false;
		InsetsNotchStrategy.hasCutout = false;
		InsetsNotchStrategy.cutoutSize = null;
	}

	private static Activity screen() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		CompatHelper.setupActivity(activity);
		return activity;
	}

	@Test
	public void cutoutOfTheFirstInsetsIsTheNotch() {
		Activity activity = screen();
		View decor = activity.getWindow().getDecorView();
		DisplayCutout cutout = new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null);
		decor.dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
		// later insets (a rotation, the keyboard) don't change what was read
		decor.dispatchApplyWindowInsets(new WindowInsets.Builder().build());

		assertTrue(NotchHelper.hasNotch(activity));
		int[] size = new int[2];
		NotchHelper.fillNotchSize(activity, size);
		assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), size[0]);
		assertEquals(80, size[1]);
	}

	@Test
	public void notchAskedForBeforeTheFirstInsetsIsFoundOnceTheyCome() {
		Activity activity = screen();
		// the reading page asks while it is created, before its window has insets
		assertFalse(NotchHelper.hasNotch(activity));
		DisplayCutout cutout = new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null);
		activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());

		assertTrue(NotchHelper.hasNotch(activity));
		int[] size = new int[2];
		NotchHelper.fillNotchSize(activity, size);
		assertEquals(80, size[1]);
	}

	@Test
	public void screenWithoutCutoutHasNoNotch() {
		Activity activity = screen();
		activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().build());
		assertFalse(NotchHelper.hasNotch(activity));
		int[] size = { 0, 0 };
		NotchHelper.fillNotchSize(activity, size);
		assertEquals(0, size[1]);
	}
}
