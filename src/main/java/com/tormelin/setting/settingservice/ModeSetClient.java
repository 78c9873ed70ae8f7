package com.tormelin.setting.settingservice;

import com.tormelin.setting.ModeSet;

/**
 * A screen that the power-saving service tells of the settings it chose for the battery level.
 */
public interface ModeSetClient {

	void onModeChanged(ModeSet modeSet);
}
