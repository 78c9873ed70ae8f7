package com.tormelin.changdulib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Prefix of each line of the file log: the time and the thread that wrote it.
 */
public class PayActivityRegistry {

	public static String getPrefix() {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		return time + ", " + Thread.currentThread().getName();
	}
}
