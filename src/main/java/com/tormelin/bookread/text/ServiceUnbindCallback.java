/*
 * Tears down the smart split service when its task ends. onEnd unbinds the connection, releases
 * the binder and clears the field; onStart does nothing and asBinder returns null.
 */
package com.tormelin.bookread.text;

import android.os.IBinder;
import android.os.RemoteException;

class ServiceUnbindCallback implements ChapterTaskListener {
	final TextViewerActivity activity;

	ServiceUnbindCallback(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEnd(int taskType) throws RemoteException {
		activity.unbindService(activity.smartSplitConnection);
		activity.smartSplitBinder.release();
		activity.smartSplitBinder = null;
	}

	@Override
	public void onStart(int taskType) throws RemoteException {

	}

	@Override
	public IBinder asBinder() {
		return null;
	}
}
