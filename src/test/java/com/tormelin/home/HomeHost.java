package com.tormelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.tormelin.download.DownloadManagerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a start of the home group, as StartTest does it: Robolectric's gaps (the SDK
 * sandbox check of LocalActivityManager, the binding of the app's own download service) are filled,
 * then Changdu is built with the Intent that the splash starts it with. Test classes that use it
 * add StartTest's shadows (Activity.getParent answers with the group).
 */
public final class HomeHost {

	private HomeHost() {
	}

	public static Changdu startHome() {
		return homeController().get();
	}

	public static ActivityController<Changdu> homeController() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		Intent download = new Intent(RuntimeEnvironment.getApplication(), DownloadManagerService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(download,
				download.getComponent(), Robolectric.setupService(DownloadManagerService.class).onBind(download));
		ActivityController<Changdu> home = Robolectric.buildActivity(Changdu.class,
				new Intent(RuntimeEnvironment.getApplication(), Changdu.class)).setup();
		idle(2000);
		return home;
	}

	/**
	 * Fires the app's alarm of that action as Android does: its PendingIntent is sent, to the
	 * receiver that the manifest names for it (on Android 8+ only if the intent names the app).
	 */
	public static void fireAlarm(String action) throws Exception {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (action.equals(intent.getAction())) {
				assertEquals(RuntimeEnvironment.getApplication().getPackageName(), intent.getPackage());
				alarm.operation.send();
				return;
			}
		}
		fail("no alarm for " + action);
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/** Idles until done holds, up to 60 s by the wall clock (the machine may be loaded); background threads get real time to run. */
	public static boolean idleUntil(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			idle(100);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return done.getAsBoolean();
	}

	/** Idles while the window is drawn each 16 ms, as a device does: views that animate by drawing (a drawer) move. */
	public static void frames(Activity activity, long millis) {
		View window = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
				Bitmap.Config.ARGB_8888));
		for (long at = 0; at < millis; at += 16) {
			window.draw(canvas);
			idle(16);
		}
	}
}
