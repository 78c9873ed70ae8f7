package com.tormelin.util;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tormelin.changdulib.env.LibEnvironment;
import com.tormelin.changdulib.util.DeviceUtil;
import com.tormelin.changdulib.util.PrefsUtil;

/**
 * The identity of this device and its SIM, as the app's requests send them. Each read that the
 * system refuses gives "" (or null for the SIM).
 */
public class DeviceInfo {

	private static Context context() {
		return LibEnvironment.getContext();
	}

	/** The phone's IMEI; "" when the system gives none. */
	public static String getDeviceId() {
		String id = DeviceUtil.getDeviceId(context());
		return id == null ? "" : id;
	}

	public static String getImei() {
		return getDeviceId();
	}

	/** The SIM's subscriber id; "" without one. */
	@SuppressWarnings("deprecation")
	public static String getImsi() {
		try {
			TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	/** The IMEI, or where the system gives none (or only zeros) the device's own fixed id. */
	public static String getFixedImei() {
		String imei = getDeviceId();
		if (TextUtils.isEmpty(imei) || imei.matches("0*")) {
			imei = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}

	/** The maker, model and system version of the device. */
	public static String getDeviceInfo() {
		return PrefsUtil.getDeviceInfo();
	}

	/** The operator (MCC+MNC) of a ready SIM; null when there is no usable SIM. */
	public static String getSimInfo() {
		try {
			TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY)
				return null;
			String operator = tm.getSimOperator();
			return TextUtils.isEmpty(operator) ? null : operator;
		} catch (Exception e) {
			return null;
		}
	}

	/** True while a call or another app's voice chat holds the audio. */
	public static boolean isAudioBusy() {
		AudioManager am = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
		if (am == null)
			return false;
		int mode = am.getMode();
		return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION || mode == AudioManager.MODE_RINGTONE;
	}
}
