package com.tormelin.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.changdulib.env.LibEnvironment;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.power.SavePower;

/**
 * The reading screen's brightness: the window's brightness (0..255, or the system's), kept in the
 * reading settings, and a panel over the page that shows the value while it is being changed.
 * The system's automatic brightness can be switched off while a reader shows (push) and put back
 * (pop).
 */
public class BrightnessRegulator extends PopupPanel {

	public interface OnBrightnessListener extends PopupPanel.PanelListener {
		public void onBrightnessChanged(View view, int brightness);

		/** The brightness went back to the system's. */
		public void onReset(View view);

		public void onInit();
	}

	public static final int MAX_BRIGHTNESS = 255;

	/** The system's brightness mode before push, -1 when nothing is pushed. */
	private static int pushedBrightnessMode = -1;

	private OnBrightnessListener listener;
	private int brightness;
	private boolean autoBrightness;
	private TextView valueView;

	private BrightnessRegulator(Activity activity, FrameLayout host) {
		super(activity, host);
		brightness = ReadSettings.getInstance().getBrightness();
		autoBrightness = ReadSettings.getInstance().isFollowSystemBrightness();
	}

	public static BrightnessRegulator createBrightnessRegulator(Activity activity, FrameLayout host) {
		return new BrightnessRegulator(activity, host);
	}

	@Override
	protected View createPanel() {
		valueView = new TextView(activity);
		valueView.setTextColor(Color.WHITE);
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		valueView.setGravity(Gravity.CENTER);
		valueView.setBackgroundColor(Color.argb(0xb0, 0, 0, 0));
		valueView.setPadding(dp(20), dp(12), dp(20), dp(12));
		valueView.setVisibility(View.GONE);
		return valueView;
	}

	@Override
	protected FrameLayout.LayoutParams createLayoutParams() {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	}

	public void setOnBrightnessListener(OnBrightnessListener listener) {
		this.listener = listener;
		setPanelListener(listener);
		if (listener != null) {
			listener.onInit();
		}
	}

	public boolean isBrightnessShow() {
		return isShowing();
	}

	public void hideBrightnessPanel() {
		hidePanel();
	}

	/** Hides the panel unless the touch (raw screen point) falls on it. */
	public void hideBrightnessPanel(PointF point) {
		if (!contains(point)) {
			hidePanel();
		}
	}

	/** The brightness set last, 0..255. */
	public int getBrightData() {
		return brightness;
	}

	/** Sets the window to progress (0..255) and shows it on the panel. */
	public void setProgressData(int progress) {
		brightness = Math.max(0, Math.min(MAX_BRIGHTNESS, progress));
		autoBrightness = false;
		setBrightness(activity, brightness);
		showPanel();
		valueView.setText(brightness * 100 / MAX_BRIGHTNESS + "%");
		if (listener != null) {
			listener.onBrightnessChanged(panel, brightness);
		}
	}

	/** Keeps progress as the reading brightness. */
	public void saveProgressData(int progress) {
		ReadSettings settings = ReadSettings.getInstance();
		settings.setBrightness(Math.max(0, Math.min(MAX_BRIGHTNESS, progress)));
		settings.setAutoBrightness(false);
		settings.save();
	}

	/** Switches between the system's brightness (true) and the reading brightness. */
	public void userSystemLight(boolean useSystem) {
		ReadSettings.getInstance().setAutoBrightness(useSystem);
		setAutoBrightnessOutside(useSystem);
		if (useSystem && listener != null) {
			listener.onReset(panel);
		}
	}

	/** The system's brightness was switched on or off elsewhere (the settings): the window follows. */
	public void setAutoBrightnessOutside(boolean auto) {
		autoBrightness = auto;
		setBrightness(activity, auto ? -1 : brightness);
	}

	public void pause() {
		hidePanel();
	}

	@Override
	public void release() {
		super.release();
		listener = null;
		valueView = null;
	}

	/** Sets the window's brightness as the reading settings say: the system's, power saving's or the reading one. */
	public static void resumeBrightness(Activity activity) {
		ReadSettings settings = ReadSettings.getInstance();
		if (settings.isFollowSystemBrightness()) {
			setBrightness(activity, -1);
		} else if (settings.getSavePowerMode() == SavePower.POWER_MODE_SAVING) {
			SavePower.applySavingBrightness(activity);
		} else {
			setBrightness(activity, settings.getBrightness());
		}
	}

	/** The window's brightness, 0..255; a negative value follows the system. */
	public static void setBrightness(Activity activity, int brightness) {
		SavePower.applyBrightness(activity, brightness);
	}

	/** Turns the system's automatic brightness off while a reader sets its own, remembering it. */
	public static void pushSystemAutoBrightSetting() {
		Context context = LibEnvironment.getContext();
		if (context == null || pushedBrightnessMode != -1) {
			return;
		}
		try {
			int mode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
			if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC && Settings.System.canWrite(context)) {
				Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				pushedBrightnessMode = mode;
			}
		} catch (Exception e) {
			pushedBrightnessMode = -1;
		}
	}

	/** Puts back the system's brightness mode that push turned off. */
	public static void popSystemAutoBrightness() {
		Context context = LibEnvironment.getContext();
		if (context == null || pushedBrightnessMode == -1) {
			return;
		}
		try {
			if (Settings.System.canWrite(context)) {
				Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, pushedBrightnessMode);
			}
		} catch (Exception e) {
		}
		pushedBrightnessMode = -1;
	}
}
