package com.tormelin;

import android.content.Context;

import com.tormelin.changdulib.Logger;

import java.util.Map;

/**
 * The app's event statistics: page sessions and numbered events, handed to {@link AnalyticsAgent}.
 */
public class StatisticsHelper {

	private static long resumeStartTime;

	/** Starts the analytics session of the app; called once from the home screen. */
	public static void reportActivation(Context context) {
		AnalyticsAgent.getInstance().initAnalytics(context.getApplicationContext());
	}

	public static void onResume(Context context) {
		AnalyticsAgent.getInstance().onResume(context);
	}

	/** onResume of a screen whose resume work is timed until {@link #onResumeEnd}. */
	public static void onResumeStart(Context context) {
		resumeStartTime = System.currentTimeMillis();
		onResume(context);
	}

	public static void onResumeEnd(Context context) {
		Logger.debug(context.getClass().getSimpleName() + " resumed in "
				+ (System.currentTimeMillis() - resumeStartTime) + " ms");
	}

	public static void onPause(Context context) {
		AnalyticsAgent.getInstance().onPause(context);
	}

	public static void onEvent(Context context, String eventId) {
		AnalyticsAgent.getInstance().onEvent(context, eventId);
	}

	/** An event with its label (the description of where it happened). */
	public static void onEvent(Context context, String eventId, String label) {
		AnalyticsAgent.getInstance().onEventWithLabel(context, eventId, label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> params) {
		AnalyticsAgent.getInstance().onEventWithParams(context, eventId, params);
	}

	public static void logEvent(Context context, String eventId, String label) {
		onEvent(context, eventId, label);
	}

	public static void record(Context context, String eventId, String label) {
		onEvent(context, eventId, label);
	}

	public static void recordEvent(Context context, String eventId, String label) {
		onEvent(context, eventId, label);
	}

	public static void report(Context context, String eventId, String label) {
		onEvent(context, eventId, label);
	}

	public static void track(Context context, String eventId, String label) {
		onEvent(context, eventId, label);
	}
}
