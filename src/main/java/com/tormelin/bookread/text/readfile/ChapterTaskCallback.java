/*
 * Sends service progress to progressHandler as message 0, with the value under "progress". On
 * finish, unbinds, releases and clears the service, then sends message 1 so the chapter list is
 * reloaded. asBinder returns null.
 */
package com.tormelin.bookread.text.readfile;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.bookread.text.ChapterTaskListener;

class ChapterTaskCallback implements ChapterTaskListener {
	final ChapterIdentify owner;

	ChapterTaskCallback(ChapterIdentify owner) {
		this.owner = owner;
	}

	@Override
    public void onProgress(int progress) throws RemoteException {
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		owner.progressHandler.sendMessage(owner.progressHandler.obtainMessage(0, bundle));
	}

	@Override
    public void onFinished(int progress) throws RemoteException {
		owner.unbindService(owner.serviceConnection);
		owner.chapterService.release();
		owner.chapterService = null;

		owner.progressHandler.sendEmptyMessage(1);
	}

	@Override
    public IBinder asBinder() {
		return null;
	}
}
