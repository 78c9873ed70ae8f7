package com.tormelin.setting.power;

import android.app.Activity;

import com.tormelin.setting.ReadSettings;

/**
 * Switches a reading screen's power saving on and off and applies it: in saving mode the screen
 * takes the dimmed brightness of SavePower, else the reader's own brightness.
 */
public class PowerSavingHelper {

	private final Activity activity;

	public PowerSavingHelper(Activity activity) {
		this.activity = activity;
	}

	public void setPowerSaving(boolean powerSaving) {
		ReadSettings.getInstance().setSavePowerMode(powerSaving ? SavePower.POWER_MODE_SAVING
				: SavePower.POWER_MODE_NORMAL);
		ReadSettings.getInstance().save();
		refresh();
	}

	public void refresh() {
		ReadSettings settings = ReadSettings.getInstance();
		if (settings.isFollowSystemBrightness()) {
			return;
		}
		if (settings.getSavePowerMode() == SavePower.POWER_MODE_SAVING) {
			SavePower.applySavingBrightness(activity);
		} else {
			SavePower.applyBrightness(activity, settings.getBrightness());
		}
	}
}
