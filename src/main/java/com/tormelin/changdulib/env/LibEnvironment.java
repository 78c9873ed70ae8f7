package com.tormelin.changdulib.env;

import android.content.Context;

/**
 * What the base library knows of the app that uses it: its package, its context and its settings.
 */
public class LibEnvironment {

	/** Settings of the app that the library reads. */
	public static class LibConfig {
		public final boolean debug;

		public final int channelType;

		public LibConfig(boolean debug, int channelType) {
			this.debug = debug;
			this.channelType = channelType;
		}
	}

	private static String packageName;

	private static Context context;

	private static LibConfig config = new LibConfig(false, 0);

	public static void setPackageName(String name) {
		packageName = name;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static void setContext(Context appContext) {
		context = appContext;
	}

	public static Context getContext() {
		return context;
	}

	public static void setConfig(LibConfig libConfig) {
		config = libConfig;
	}

	public static LibConfig getConfig() {
		return config;
	}
}
