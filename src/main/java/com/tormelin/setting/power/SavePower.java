package com.tormelin.setting.power;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.WindowManager;

import com.tormelin.setting.ModeSet;

/**
 * Power saving of the reading screens: in saving mode the screen is dimmed as the battery runs
 * low. The settings that the power-saving service chose last are kept here.
 */
public class SavePower {

	public static final int POWER_MODE_NORMAL = 0;

	public static final int POWER_MODE_SAVING = 1;

	/** The brightness of a full battery in saving mode. */
	public static final int SAVING_BRIGHTNESS = 160;

	/** The lowest brightness that saving mode dims to. */
	public static final int MIN_BRIGHTNESS = 40;

	private static SavePower instance;

	private static ModeSet settings;

	private int powerMode = POWER_MODE_NORMAL;

	public static synchronized SavePower getInstance() {
		if (instance == null) {
			instance = new SavePower();
		}
		return instance;
	}

	public static SavePower getDefault() {
		return getInstance();
	}

	public static synchronized void setSettings(ModeSet modeSet) {
		settings = modeSet;
	}

	/** The current settings; the full-battery ones until the service chooses others. */
	public static synchronized ModeSet getSettings() {
		if (settings == null) {
			settings = forBatteryLevel(100);
		}
		return settings;
	}

	/** The settings of saving mode for a battery level in percent: dimmer as the level falls. */
	public static ModeSet forBatteryLevel(int level) {
		level = Math.max(0, Math.min(100, level));
		int brightness = MIN_BRIGHTNESS + (SAVING_BRIGHTNESS - MIN_BRIGHTNESS) * level / 100;
		return new ModeSet(brightness, level);
	}

	/** Back to the full-battery settings. */
	public void reset() {
		setSettings(forBatteryLevel(100));
	}

	public void setPowerMode(int mode) {
		powerMode = mode;
	}

	public int getPowerMode() {
		return powerMode;
	}

	/** Saving mode when the battery is at 20 percent or less and not charging, else normal. */
	public static int getPowerMode(Activity activity) {
		Intent battery = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return POWER_MODE_NORMAL;
		}
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_FULL;
		int percent = scale > 0 ? level * 100 / scale : level;
		return !charging && percent <= 20 ? POWER_MODE_SAVING : POWER_MODE_NORMAL;
	}

	/** Sets the window's brightness from the saving settings. */
	public static void applySavingBrightness(Activity activity) {
		applyBrightness(activity, getSettings().brightness);
	}

	/** Sets the window's brightness, 0..255; a negative value follows the system. */
	public static void applyBrightness(Activity activity, int brightness) {
		if (activity == null || activity.getWindow() == null) {
			return;
		}
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
				: Math.max(1, Math.min(255, brightness)) / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
