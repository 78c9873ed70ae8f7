package com.ralmetix.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;

import com.ralmetix.event.PayEventBroadcaster;
import com.tormelin.event.AnalyticsRegistry;

import java.net.URLDecoder;

/**
 * Helpers of the pay library: network state, unit and text conversion, and the remembered last
 * payment and quick-recharge settings (preferences "CDPayConfig").
 */
public class NetworkUtil {

	private static final String PREFS = "CDPayConfig";
	private static final String KEY_LAST_PAY_CODE = "lastpaycode";
	private static final String KEY_LAST_PAY_ID = "lastpayid";
	private static final String KEY_QUICK_CODE = "quickrechargecode";
	private static final String KEY_QUICK_MONEY = "quickrechargemoney";
	private static final String KEY_LEAST_MONEY = "leastmoney";

	/**
	 * Text, background and icon of the last-payment row; each may be null.
	 */
	public static class EntryStyle {
		public String text;
		public Drawable background;
		public Drawable icon;
	}

	public static boolean isNetworkAvailable() {
		Context context = AppContextHolder.getContext();
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static float applyDimension(int unit, float value) {
		return TypedValue.applyDimension(unit, value, AppContextHolder.getContext().getResources().getDisplayMetrics());
	}

	/**
	 * Decodes the URL-encoded text of a server reply; text that is not encoded comes back as it is.
	 */
	public static String decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Remembers the channel of the payment just started, for the last-payment row.
	 */
	public static void saveLastPay(Context context, int code, int payId) {
		prefs(context).edit().putInt(KEY_LAST_PAY_CODE, code).putString(KEY_LAST_PAY_ID, String.valueOf(payId)).apply();
	}

	/**
	 * @return the channel code and pay id of the last payment, or null when there was none
	 */
	public static Pair<Integer, String> getLastPayEntry(Activity activity) {
		SharedPreferences sp = prefs(activity);
		if (!sp.contains(KEY_LAST_PAY_CODE)) {
			return null;
		}
		return new Pair<Integer, String>(sp.getInt(KEY_LAST_PAY_CODE, 0), sp.getString(KEY_LAST_PAY_ID, ""));
	}

	/**
	 * The last-payment row shows the channel's name and icon; null when the channel is no longer
	 * offered.
	 */
	public static EntryStyle getEntryStyle(Activity activity, int code, String payId) {
		PayConfigs.Channel channel = ChannelManager.getInstance().getChannel(code, -1);
		if (channel == null) {
			return null;
		}
		EntryStyle style = new EntryStyle();
		style.text = channel.name;
		int icon = ResourceUtils.getResourceId(activity, "drawable", channel.iconName + "_icon");
		if (icon != 0) {
			style.icon = activity.getResources().getDrawable(icon);
		}
		return style;
	}

	public static void saveQuickRecharge(Context context, int code, double defaultMoney) {
		prefs(context).edit().putInt(KEY_QUICK_CODE, code).putString(KEY_QUICK_MONEY, String.valueOf(defaultMoney)).apply();
	}

	public static void saveLeastMoney(Context context, String leastMoney) {
		prefs(context).edit().putString(KEY_LEAST_MONEY, leastMoney).apply();
	}

	public static void onPaySuccess(Context context) {
		PayEventBroadcaster.notifyPaySuccess();
	}

	/**
	 * Reports a pay screen event to the host's analytics.
	 */
	public static void recordEvent(String event, String value) {
		Context context = AppContextHolder.getContext();
		if (context != null) {
			Bundle params = new Bundle();
			params.putString("value", value);
			AnalyticsRegistry.getTracker().logEvent(context, event, params);
		}
	}
}
