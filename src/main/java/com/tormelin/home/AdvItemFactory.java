package com.tormelin.home;

import android.text.TextUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Picks the custom splash picture to show now: the first saved one whose time has come and not
 * passed and whose picture was downloaded. Null when there is none.
 */
public class AdvItemFactory {

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static AdvItem create() {
		AdvChecker checker = new AdvChecker();
		List<AdvItem> items;
		try {
			items = checker.loadSavedAdvList();
		} finally {
			checker.release();
		}
		if (items == null) {
			return null;
		}
		long now = System.currentTimeMillis();
		for (AdvItem item : items) {
			if (item != null && !TextUtils.isEmpty(item.imgPath) && new File(item.imgPath).exists()
					&& parseTime(item.beginTime, Long.MIN_VALUE) <= now
					&& now <= parseTime(item.endTime, Long.MAX_VALUE)) {
				return item;
			}
		}
		return null;
	}

	/** The time in milliseconds; an empty or unreadable one gives the fallback. */
	static long parseTime(String time, long fallback) {
		if (TextUtils.isEmpty(time)) {
			return fallback;
		}
		try {
			return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time).getTime();
		} catch (ParseException e) {
			return fallback;
		}
	}
}
