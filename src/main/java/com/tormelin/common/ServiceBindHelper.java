package com.tormelin.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

/**
 * Starts, binds, unbinds and stops the app's services.
 */
public class ServiceBindHelper {

	private static final ServiceBindHelper INSTANCE = new ServiceBindHelper();

	public static ServiceBindHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Binds connection to service cls with flags (Context.BIND_...); when start is set the
	 * service is started first, with extras, so that it outlives the binding.
	 */
	public boolean bindService(Context context, Class<? extends Service> cls, Bundle extras,
			ServiceConnection connection, int flags, boolean start) {
		Intent intent = new Intent(context, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		try {
			if (start) {
				context.startService(intent);
			}
			return context.bindService(intent, connection, flags);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean bind(Context context, Class<? extends Service> cls, Bundle extras,
			ServiceConnection connection, int flags, boolean start) {
		return bindService(context, cls, extras, connection, flags, start);
	}

	/**
	 * Unbinds connection, and stops service cls too when stop is set.
	 */
	public void unbindService(Context context, Class<? extends Service> cls, ServiceConnection connection,
			boolean stop) {
		try {
			context.unbindService(connection);
		} catch (Exception e) {
			// not bound (any more)
			e.printStackTrace();
		}
		if (stop) {
			stopService(context, cls, true);
		}
	}

	public void unbind(Context context, Class<? extends Service> cls, ServiceConnection connection, boolean stop) {
		unbindService(context, cls, connection, stop);
	}

	/** Stops service cls when stop is set. */
	public void stopService(Context context, Class<? extends Service> cls, boolean stop) {
		if (stop) {
			try {
				context.stopService(new Intent(context, cls));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
