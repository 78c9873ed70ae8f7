package com.tormelin.common.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.StartTest;
import com.tormelin.home.Changdu;
import com.tormelin.home.HomeHost;
import com.tormelin.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide as the shelf's guide opens it (a plain Intent): with the permissions granted it asks
 * for the reader's gender once and goes on to the splash screen; without them, a denial shows the
 * dialog that leads to the app's settings. And the guide that the reader lays over its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
public class GuideActivityTest {

	private static final String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE };

	private static GuideActivity start() {
		Application app = RuntimeEnvironment.getApplication();
		// the pages were shown on the first start (firstStartShowsTheGuidesPagesOnce): now the guide asks for the gender
		app.getSharedPreferences("PushInfo", 0).edit().putBoolean("isFirstInstall", false)
				.putBoolean("isNeedShowNewVersion_Key_1", false).commit();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent(app, GuideActivity.class))
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return guide;
	}

	/** A first start: the shelf opens the guide's pages; their last page leads to the gender question. Later starts show none. */
	@Test
	public void firstStartShowsTheGuidesPagesOnce() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		Changdu home = HomeHost.startHome();
		Intent guide = shadowOf((Activity) home).getNextStartedActivity();
		assertNotNull("the first start shows no guide", guide);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity pages = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) pages.findViewById(R.id.guid_view_flow);
		assertEquals(AppConfig.guidePageCount, pager.getAdapter().getCount());
		pager.setCurrentItem(AppConfig.guidePageCount - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		// the last page's button: the only page with one
		Button start = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View last = ((ViewGroup) pager.getChildAt(i)).getChildAt(1);
			start = last instanceof Button ? (Button) last : start;
		}
		assertEquals(pages.getString(R.string.guide_button_str), start.getText().toString());
		start.performClick();
		Intent next = shadowOf(pages).getNextStartedActivity();
		assertTrue(pages.isFinishing());
		GuideActivity gender = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		assertNotNull("the guide asks for the gender", gender.findViewById(R.id.woman));

		// the next start of the app shows no guide
		home.finish();
		Changdu later = HomeHost.startHome();
		for (Intent started; (started = shadowOf((Activity) later).getNextStartedActivity()) != null; ) {
			assertFalse(started.toString(), GuideActivity.class.getName().equals(started.getComponent().getClassName()));
		}
	}

	@Test
	public void genderIsAskedOnceThenTheSplashFollows() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		GuideActivity guide = start();
		guide.findViewById(R.id.woman).performClick();
		Intent splash = shadowOf(guide).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertEquals(GenderSelectGuide.GENDER_FEMALE, splash.getIntExtra(GenderSelectGuide.FIRST_SELECT_GENDER, 0));
		assertTrue(guide.isFinishing());
		SharedPreferences setting = guide.getSharedPreferences("setting", Context.MODE_PRIVATE);
		assertTrue(setting.getBoolean(GenderSelectGuide.IS_GENDER_FIRST_TAG, false));

		GuideActivity again = start();
		assertEquals(null, again.findViewById(R.id.woman));
		splash = shadowOf(again).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertEquals(GenderSelectGuide.GENDER_FEMALE, splash.getIntExtra(GenderSelectGuide.FIRST_SELECT_GENDER, 0));
		assertFalse(splash.getBooleanExtra(GenderSelectGuide.IS_GENDER_FIRST_TAG, true));
		assertTrue(again.isFinishing());
	}

	/** The reader shows its guide over the page once it has opened a book; a tap closes it for good. */
	@Test
	public void readerGuideShowsOnceAndATapClosesIt() {
		Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		final List<WizardHelper.Wizard> closed = new ArrayList<WizardHelper.Wizard>();
		WizardHelper.WizardCallback callback = new WizardHelper.WizardCallback() {
			public void onDismiss(WizardHelper.Wizard wizard) {
				closed.add(wizard);
			}
		};
		assertFalse(WizardHelper.isWizardShown(WizardHelper.Wizard.text_viewer));
		WizardHelper.showWizard(reader, WizardHelper.Wizard.text_viewer, callback);
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(guide.isShowing());
		assertTrue(WizardHelper.isWizardShowing(WizardHelper.Wizard.text_viewer));

		guide.getContentView().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(guide.isShowing());
		assertEquals("[text_viewer]", closed.toString());
		assertFalse(WizardHelper.isWizardShowing(WizardHelper.Wizard.text_viewer));

		// the next book doesn't show it again, as the stored flag says after a restart too
		WizardHelper.showWizard(reader, WizardHelper.Wizard.text_viewer, callback);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(guide, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		ReflectionHelpers.setStaticField(WizardHelper.class, "textViewerUdShown", WizardHelper.STATE_UNSET);
		assertTrue(WizardHelper.isWizardShown(WizardHelper.Wizard.text_viewer));
	}

	/** The guide asked for before the reader's window is up comes when it is asked for again with the window there. */
	@Test
	public void readerGuideAskedForBeforeTheWindowIsUpShowsLater() {
		ActivityController<Activity> opening = Robolectric.buildActivity(Activity.class).create();
		WizardHelper.showWizard(opening.get(), WizardHelper.Wizard.text_viewer, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		Activity reader = opening.start().resume().visible().get();
		WizardHelper.showWizard(reader, WizardHelper.Wizard.text_viewer, null);
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("the reader's guide never shows", guide);
		assertTrue(guide.isShowing());
		guide.getContentView().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(guide.isShowing());
	}

	/** The flags are kept in statics of the program: each test starts from its own stored ones. */
	@Before
	@After
	public void forgetWizards() {
		ReflectionHelpers.setStaticField(WizardHelper.class, "textViewerUdShown", WizardHelper.STATE_UNSET);
		ReflectionHelpers.setStaticField(WizardHelper.class, "textViewerLrShown", WizardHelper.STATE_UNSET);
	}

	@Test
	public void deniedPermissionsLeadToTheSettings() {
		GuideActivity guide = start();
		assertNotNull("asks for the permissions", shadowOf(guide).getLastRequestedPermission());
		int code = shadowOf(guide).getLastRequestedPermission().requestCode;
		int[] denied = { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
				PackageManager.PERMISSION_DENIED };
		guide.onRequestPermissionsResult(code, PERMISSIONS, denied);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(guide.getString(R.string.hint_permission_action_setting),
				((TextView) dialog.findViewById(R.id.hint_action)).getText().toString());

		dialog.findViewById(R.id.button2).performClick();
		Intent settings = shadowOf(guide).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + guide.getPackageName(), settings.getData().toString());
		assertFalse(dialog.isShowing());

		// back from the settings with the permissions granted: the guide goes on
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		shadowOf(guide).receiveResult(settings, 0, null);
		assertNotNull(guide.findViewById(R.id.man));
	}
}
