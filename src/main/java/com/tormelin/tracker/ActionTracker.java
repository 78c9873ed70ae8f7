package com.tormelin.tracker;

import android.content.Context;

import com.tormelin.changdulib.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Times the steps of a session from {@link #begin()}: the start, the store's loading and the
 * opening of books. {@link #flush()} writes the recorded steps to the log and starts over.
 */
public class ActionTracker {

	private static Context context;

	private static long beginTime;

	private static final List<String> steps = new ArrayList<String>();

	public static void init(Context appContext) {
		context = appContext;
	}

	public static void release(Context appContext) {
		flush();
		context = null;
	}

	public static synchronized void begin() {
		beginTime = System.currentTimeMillis();
		steps.clear();
	}

	private static synchronized void step(String name) {
		if (context == null)
			return;
		if (beginTime == 0)
			beginTime = System.currentTimeMillis();
		steps.add(name + "=" + (System.currentTimeMillis() - beginTime));
	}

	public static synchronized void flush() {
		if (!steps.isEmpty())
			Logger.debug("steps(ms): " + steps);
		steps.clear();
		beginTime = System.currentTimeMillis();
	}

	public static void track() {
		step("track");
	}

	public static void onResume() {
		step("resume");
	}

	public static void onStoreLoadStart() {
		step("storeLoadStart");
	}

	public static void onStoreLoadEnd() {
		step("storeLoadEnd");
	}

	public static void onPageLoaded() {
		step("pageLoaded");
	}

	public static void onStyleActivityStart() {
		step("styleActivityStart");
	}

	public static void onSynopsisConfirm() {
		step("synopsisConfirm");
	}

	public static void trackReadClick() {
		step("readClick");
	}

	public static void onOpenBook() {
		step("openBook");
	}
}
