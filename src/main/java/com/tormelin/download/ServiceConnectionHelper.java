/*
 * Holds the download service interface for an Android service binding. On connect, asInterface
 * turns the binder into a local object or a proxy, and then the onServiceReady hook runs for
 * subclasses. Disconnect only logs and keeps the old reference.
 */
package com.tormelin.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tormelin.changdulib.Logger;

public class ServiceConnectionHelper implements ServiceConnection {
	
	private IDownloadService service;

	public final IDownloadService getService() {
		return this.service;
	}

	@Override
	public void onServiceConnected(ComponentName name,
			IBinder binder) {
		Logger.trace();
		service = IDownloadService.DownloadServiceStub.asInterface(binder);
		onServiceReady();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.trace();
	}

	public void onServiceReady() {
	}
}
