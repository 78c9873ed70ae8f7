package com.tormelin.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date format that names the near days: "##" in the pattern stands for 今天, 昨天 or 前天.
 * A date further back, or ahead, takes the full pattern.
 */
public class PrettyDateFormat {

	private static final String DAY_MARK = "##";

	private static final String[] DAY_NAMES = { "\u4eca\u5929", "\u6628\u5929", "\u524d\u5929" };

	private final String format;

	private final String fullFormat;

	public PrettyDateFormat(String format, String fullFormat) {
		this.format = format;
		this.fullFormat = fullFormat;
	}

	public String format(Date date) {
		int days = daysBefore(date);
		if (days >= 0 && days < DAY_NAMES.length) {
			String pattern = format.replace(DAY_MARK, "'" + DAY_NAMES[days] + "'");
			return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
		}
		return new SimpleDateFormat(fullFormat, Locale.getDefault()).format(date);
	}

	/** How many calendar days the date lies before today (negative for a later date). */
	private static int daysBefore(Date date) {
		Calendar today = startOfDay(new Date());
		Calendar day = startOfDay(date);
		long diff = today.getTimeInMillis() - day.getTimeInMillis();
		return (int) Math.floor(diff / (24d * 60 * 60 * 1000) + 0.5);
	}

	private static Calendar startOfDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
