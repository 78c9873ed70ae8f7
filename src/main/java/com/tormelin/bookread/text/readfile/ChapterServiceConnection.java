/*
 * On connect, wraps the binder as the chapter service, registers the owner's task callback, and
 * starts identification unless SmartSplitChapter reports finished. On disconnect, releases the
 * service and then clears the owner's reference; failures in either path are logged.
 */
package com.tormelin.bookread.text.readfile;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tormelin.bookread.text.SmartSplitChapter;
import com.tormelin.bookread.text.ChapterServiceApi;
import com.tormelin.changdulib.Logger;

class ChapterServiceConnection implements ServiceConnection {
	final ChapterIdentify owner;

	ChapterServiceConnection(ChapterIdentify owner) {
		this.owner = owner;
	}

	@Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		owner.chapterService = ChapterServiceApi.ChapterServiceStub.asInterface(iBinder);
		try {
			owner.chapterService.registerCallback(owner.taskCallback);
			if (!SmartSplitChapter.isFinished()) {
				owner.chapterService.startIdentify();
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	@Override
    public void onServiceDisconnected(ComponentName componentName) {
		try {
			// Reference is cleared even when release throws.
			owner.chapterService.release();
		} catch (Exception e) {
			Logger.logException(e);
		}
		owner.chapterService = null;
	}
}
