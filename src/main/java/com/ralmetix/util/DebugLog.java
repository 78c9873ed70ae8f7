/*
 * Holds a fixed false debug flag and a logging method with an empty body.
 */
package com.ralmetix.util;

public class DebugLog {
	
	public static final boolean DEBUG = false;

	public static void log(String key) {
	}
}
