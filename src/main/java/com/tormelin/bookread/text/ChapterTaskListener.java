package com.tormelin.bookread.text;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * What SmartSplitChapter tells its bound clients about a chapter identification: it starts, makes
 * progress (0 to 100), finishes, and ends. A client overrides the calls that it needs.
 */
public interface ChapterTaskListener extends IInterface {
	default void onStart(int taskType) throws RemoteException {
	}

	default void onProgress(int progress) throws RemoteException {
	}

	default void onFinished(int progress) throws RemoteException {
	}

	default void onEnd(int taskType) throws RemoteException {
	}
}
