package com.ralmetix.app;

/**
 * State of the pay library shared by its screens: the user's balance as the last order reported.
 */
public class AppConfig {

	private static AppConfig instance;

	public long balance;
	public int balanceType;

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}
}
