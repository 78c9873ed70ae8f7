package com.tormelin.setting.power;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.tormelin.bookread.EyestrainActivity;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.settingservice.ModeSetService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;

/** Power saving on a reading screen: the screen dims with the battery level that the service hears. */
@RunWith(RobolectricTestRunner.class)
public class SavePowerTest {

	/** The settings live in a static of the program: the next test starts from its own defaults. */
	@After
	public void forgetSettings() {
		ReflectionHelpers.setStaticField(ReadSettings.class, "instance", null);
		SavePower.setSettings(null);
	}

	private static float brightness(EyestrainActivity activity) {
		return activity.getWindow().getAttributes().screenBrightness;
	}

	@Test
	public void savingModeDimsTheScreenAsTheBatteryFalls() {
		Application app = RuntimeEnvironment.getApplication();
		ReadSettings settings = ReadSettings.getInstance();
		settings.setAutoBrightness(false);
		settings.setBrightness(200);
		settings.setSavePowerMode(SavePower.POWER_MODE_SAVING);
		settings.save();
		// Robolectric binds no service by itself: the real service's binder is handed in
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ModeSetService.class),
				Robolectric.buildService(ModeSetService.class).create().get().onBind(null));
		EyestrainActivity reader = Robolectric.buildActivity(EyestrainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SavePower.SAVING_BRIGHTNESS / 255f, brightness(reader), 0.001f);

		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 5)
				.putExtra(BatteryManager.EXTRA_SCALE, 10));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(100 / 255f, brightness(reader), 0.001f);

		new PowerSavingHelper(reader).setPowerSaving(false);
		assertEquals(200 / 255f, brightness(reader), 0.001f);
		ReadSettings.reload();
		assertEquals(SavePower.POWER_MODE_NORMAL, settings.getSavePowerMode());
	}
}
