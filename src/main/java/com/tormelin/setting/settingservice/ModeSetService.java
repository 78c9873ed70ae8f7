package com.tormelin.setting.settingservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The power-saving service that a reading screen binds in saving mode.
 */
public class ModeSetService extends Service {

	private final ModeSetConnection connection = new ModeSetConnection();

	@Override
	public IBinder onBind(Intent intent) {
		return connection;
	}
}
