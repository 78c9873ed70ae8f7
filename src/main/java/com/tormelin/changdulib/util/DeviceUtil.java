package com.tormelin.changdulib.util;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Identity and telephony of the device. Each read that the system refuses (no permission, no
 * phone) gives null.
 */
public class DeviceUtil {

	private static TelephonyManager getTelephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The phone's IMEI/MEID. */
	@SuppressWarnings("deprecation")
	public static String getDeviceId(Context context) {
		try {
			return getTelephony(context).getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/** The hardware serial number. */
	@SuppressWarnings("deprecation")
	public static String getHardwareId(Context context) {
		String serial = Build.SERIAL;
		return Build.UNKNOWN.equals(serial) ? null : serial;
	}

	/** The MCC+MNC of the SIM's operator. */
	public static String getSimOperator(Context context) {
		try {
			return getTelephony(context).getSimOperator();
		} catch (Exception e) {
			return null;
		}
	}

	/** The advertising id; "" without the advertising service. */
	public static String getAdvertisingId(Context context) {
		return "";
	}

	/** Listens to the phone state (e.g. LISTEN_CALL_STATE); false when the system refuses. */
	public static boolean listen(Context context, PhoneStateListener listener, int events) {
		try {
			getTelephony(context).listen(listener, events);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
