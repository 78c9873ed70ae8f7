package com.tormelin.common.stat;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.tormelin.StatisticsHelper;

/**
 * Reports use events to the analytics: an event by its number (with a value), or by its id with a
 * label.
 */
public class EventReporter {

	public static void report(int eventId, int value) {
		StatisticsHelper.onEvent(ApplicationInit.appContext, String.valueOf(eventId), String.valueOf(value));
	}

	public static void record(int eventId, int value) {
		report(eventId, value);
	}

	public static void reportEvent(Context context, String eventId, String label) {
		StatisticsHelper.onEvent(context, eventId, label);
	}
}
