package com.tormelin.setting.settingservice;

import android.os.Binder;

import com.tormelin.setting.ModeSet;
import com.tormelin.setting.power.SavePower;

/**
 * The power-saving service's binder: a bound screen sets its client and hands on the battery
 * level; each new level gives the client the saving settings for it.
 */
public class ModeSetConnection extends Binder {

	private ModeSetClient client;

	private int lastLevel = -1;

	public void setClient(ModeSetClient client) {
		this.client = client;
		lastLevel = -1;
	}

	/** Chooses the settings for a battery level in percent and tells the client when it changed. */
	public void onBatteryChanged(int percent) {
		if (percent == lastLevel) {
			return;
		}
		lastLevel = percent;
		ModeSet modeSet = SavePower.forBatteryLevel(percent);
		if (client != null) {
			client.onModeChanged(modeSet);
		}
	}
}
