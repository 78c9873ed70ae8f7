package com.tormelin;

import com.tormelin.setting.ModeSet;
import com.tormelin.setting.power.SavePower;
import com.tormelin.setting.settingservice.ModeSetClient;

/**
 * Takes the settings that the power-saving service chooses for the battery level.
 */
class ModeSetListener implements ModeSetClient {

	private final BaseActivity activity;

	ModeSetListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onModeChanged(ModeSet modeSet) {
		SavePower.setSettings(modeSet);
		SavePower.applySavingBrightness(activity);
	}
}
