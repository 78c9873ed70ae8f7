package com.tormelin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tormelin.setting.settingservice.ModeSetConnection;

/**
 * The screen's link to the power-saving service: the service's connection is kept in mc and told
 * of the screen's client.
 */
class ServiceLink implements ServiceConnection {

	private final BaseActivity activity;

	ServiceLink(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.mc = (ModeSetConnection) service;
		activity.mc.setClient(activity.client);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.mc = null;
	}
}
