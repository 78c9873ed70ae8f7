package com.tormelin.bookread.text;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder of SmartSplitChapter, the chapter identification of a plain text book. The service
 * runs in the app's own process, so the binder is handed over as it is.
 */
public interface ChapterServiceApi extends IInterface {
	void registerCallback(ChapterTaskListener callback) throws RemoteException;

	/** Starts identifying the chapters of the bound book, unless that runs already. */
	void start() throws RemoteException;

	/** The same as start(). */
	void startIdentify() throws RemoteException;

	/** Stops a running identification. */
	void stop() throws RemoteException;

	/** The same as stop(). */
	void cancel() throws RemoteException;

	/** Drops the registered callbacks. */
	void release() throws RemoteException;

	public static abstract class ChapterServiceStub extends Binder implements ChapterServiceApi {
		public static ChapterServiceApi asInterface(IBinder binder) {
			if (binder instanceof ChapterServiceApi) {
				return (ChapterServiceApi) binder;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
