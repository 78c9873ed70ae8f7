package com.tormelin.util;

import android.os.Handler;
import android.os.Looper;

import com.tormelin.ApplicationInit;
import com.tormelin.home.PushMessageTask;

/**
 * The background task of a session (Utils.startBackgroundTask, once the user's info came): it
 * starts the check for pushed messages, which takes each one held for the user (PushMessageTask).
 */
public class BackgroundTaskThread extends Thread {

	public BackgroundTaskThread() {
		super("BackgroundTask");
	}

	@Override
	public void run() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new PushMessageTask(ApplicationInit.appContext).execute();
			}
		});
	}
}
