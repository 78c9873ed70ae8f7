package com.tormelin.bookread.text;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tormelin.changdulib.Logger;

/**
 * The connection to the reader's service; it only logs the binding.
 */
class ReaderServiceConnection implements ServiceConnection {
	final TextViewerActivity activity;

	ReaderServiceConnection(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Logger.debug("reader service connected:" + name);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.debug("reader service disconnected:" + name);
	}
}
