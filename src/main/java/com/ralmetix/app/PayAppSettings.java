package com.ralmetix.app;

/**
 * Settings that the host app hands to the pay library at start.
 */
public class PayAppSettings {

	/** The host's AppConfig.payMode. */
	public static int payMode = 0;
}
