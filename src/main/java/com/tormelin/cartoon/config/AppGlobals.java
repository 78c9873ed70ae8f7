/*
 * Holds process-wide static strings describing the app build, the user and the session, plus a
 * context, behind plain getters and setters. Nothing validates or persists them, so each getter
 * returns null until its setter runs, and the values last only as long as the process.
 */
package com.tormelin.cartoon.config;

import android.content.Context;

/**
 * 全局变量
 */
public class AppGlobals {

	private static Context context;
	private static String appVersion;
	private static String channelName;
	private static String userId;
	private static String deviceToken;
	
	private static String sessionKey;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		AppGlobals.context = context;
	}

	public static String getAppVersion() {
		return appVersion;
	}

	public static void setAppVersion(String appVersion) {
		AppGlobals.appVersion = appVersion;
	}

	public static String getChannelName() {
		return channelName;
	}

	public static void setChannelName(String channelName) {
		AppGlobals.channelName = channelName;
	}

	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String userId) {
		AppGlobals.userId = userId;
	}

	public static String getDeviceToken() {
		return deviceToken;
	}

	public static void setDeviceToken(String deviceToken) {
		AppGlobals.deviceToken = deviceToken;
	}

	public static String getSessionKey() {
		return sessionKey;
	}

	public static void setSessionKey(String sessionKey) {
		AppGlobals.sessionKey = sessionKey;
	}

}
