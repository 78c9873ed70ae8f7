package com.tormelin.changdulib;

/**
 * Short names for the log calls; each goes to {@link Logger}.
 */
public class LogUtil {

	public static void debug(Object msg) {
		Logger.debug(msg);
	}

	public static void i(Object msg) {
		Logger.info(msg);
	}

	public static void info(Object msg) {
		Logger.info(msg);
	}

	public static void log(Object msg) {
		Logger.log(msg);
	}

	public static void warn(Object msg) {
		Logger.warn(msg);
	}

	public static void e(Object msg) {
		Logger.e(msg);
	}

	public static void error(Object msg) {
		Logger.error(msg);
	}

	public static void logError(Object msg) {
		Logger.logError(msg);
	}

	public static void logException(Throwable ex) {
		Logger.logException(ex);
	}
}
