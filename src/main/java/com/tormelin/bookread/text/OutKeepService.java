package com.tormelin.bookread.text;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while a book is open, so that the process keeps its priority when the reader is in the
 * background (listening goes on); TextViewerActivity starts and stops it.
 */
public class OutKeepService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}
}
