/*
 * Once the download service connects, stores it on the activity and registers the activity's
 * downloadListener for download events.
 */
package com.tormelin.plugin;

import android.os.RemoteException;

import com.tormelin.download.ServiceConnectionHelper;

class InstallServiceCallback extends ServiceConnectionHelper
{
	final PlugInDetailActivity activity;

	InstallServiceCallback(PlugInDetailActivity activity)
	{

		this.activity = activity;
	}

	@Override
	public void onServiceReady()
	{
		super.onServiceReady();
		try
		{
			activity.downloadManager = getService();
			activity.downloadManager.registerCallback(activity.downloadListener);
		}
		catch (RemoteException e)
		{
			// A RemoteException here can leave downloadManager set while the listener stays
			// unregistered.
			e.printStackTrace();
		}
	}
}
