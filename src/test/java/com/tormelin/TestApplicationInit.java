package com.tormelin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.tormelin.download.DownloadManagerService;
import com.tormelin.zone.style.AsynTask19;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app under test (robolectric.properties): ApplicationInit, with the download service's binder
 * at hand for every bind, as on a device. Robolectric hands bindService no binder of its own, and a
 * shelf resumed in one test binds the service from a worker thread that may still run when the next
 * test starts: that test waits for it here.
 */
public class TestApplicationInit extends ApplicationInit {

	@Override
	public void onCreate() {
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, DownloadManagerService.class),
				new DownloadManagerService().onBind(null));
		final CountDownLatch earlierWork = new CountDownLatch(1);
		AsynTask19.execute(new Runnable() {
			@Override
			public void run() {
				earlierWork.countDown();
			}
		});
		try {
			earlierWork.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		super.onCreate();
	}
}
