package com.tormelin.realvoice.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tormelin.realvoice.RealVoiceActivity;

/**
 * Gives RealVoiceActivity the service's commands once it is bound, and the service the screen's
 * view callback.
 */
public class VoiceServiceConnection implements ServiceConnection {
	private final RealVoiceActivity activity;

	public VoiceServiceConnection(RealVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.onServiceBound((VoiceControlCallback) service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.onServiceBound(null);
	}
}
