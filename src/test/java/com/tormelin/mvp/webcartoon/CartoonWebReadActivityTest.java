package com.tormelin.mvp.webcartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.os.ProcessCommunicationService;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.SettingAll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;

/** The web comic reader runs in a process of its own, which its close ends; the app's process stays. */
@RunWith(RobolectricTestRunner.class)
public class CartoonWebReadActivityTest {

	/** What System.exit asks for, stopped before it ends this test's process. */
	static class ExitAsked extends SecurityException {
		final int status;

		ExitAsked(int status) {
			this.status = status;
		}
	}

	@Test
	public void closingTheReaderEndsItsOwnProcessAndTellsTheAppsToReload() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		String appProcess = app.getApplicationInfo().processName;
		String readerProcess = pm.getActivityInfo(new ComponentName(app, CartoonWebReadActivity.class), 0).processName;
		assertNotEquals(appProcess, readerProcess);
		// the service that the reader binds to is the app's, in the app's process
		ComponentName settings = new ComponentName(app, ProcessCommunicationService.class);
		assertEquals(appProcess, pm.getServiceInfo(settings, 0).processName);
		ProcessCommunicationService service = Robolectric.buildService(ProcessCommunicationService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(settings, service.onBind(null));

		Activity zone = Robolectric.buildActivity(SettingAll.class).setup().get();
		CartoonWebReadActivity.launch(zone, "2002", "Cartoon", "ndaction:readcomic(2002)", "", "f1");
		ActivityController<CartoonWebReadActivity> reader = Robolectric.buildActivity(CartoonWebReadActivity.class,
				shadowOf(zone).getNextStartedActivity()).setup();
		ShelfViews.idle(300);

		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitAsked(status);
			}
		});
		Integer exit = null;
		try {
			reader.pause().stop().destroy();
		} catch (Throwable e) {
			for (Throwable t = e; t != null && exit == null; t = t.getCause()) {
				exit = t instanceof ExitAsked ? ((ExitAsked) t).status : null;
			}
		} finally {
			System.setSecurityManager(previous);
		}
		assertEquals("the reader ends its process", Integer.valueOf(0), exit);
		// the settings that the reader's process saved reach the app's process with the reader's message
		app.getSharedPreferences("read_settings", 0).edit().putInt("textSize", 31).commit();
		ShelfViews.idle(100);
		assertEquals(31, ReadSettings.getInstance().getTextSize());
	}
}
