package com.tormelin;

import com.tormelin.changdulib.env.LibEnvironment;

/**
 * Settings of this build's channel: which store it ships in and which features it shows.
 */
public class AppConfig3 {

	private static AppConfig3 instance;

	private final int channelType = 0;

	public static synchronized AppConfig3 getInstance() {
		if (instance == null)
			instance = new AppConfig3();
		return instance;
	}

	public LibEnvironment.LibConfig getLibConfig() {
		return new LibEnvironment.LibConfig(AppConfig.DEBUG, channelType);
	}

	public int getChannelType() {
		return channelType;
	}

	/** A build for a phone maker's store, which reports its own store version. */
	public boolean isMobileStore() {
		return false;
	}

	/** A build without the online store; searches stay on the phone. */
	public boolean isOfflineMode() {
		return false;
	}

	public boolean isAdEnabled() {
		return true;
	}

	public boolean isAppPushEnabled() {
		return true;
	}

	public boolean isPushDisabled() {
		return false;
	}

	/** Limits the length of what the user types (names, notes). */
	public boolean isInputLimitEnabled() {
		return true;
	}

	/** Whether the screens call the wireless network WLAN rather than Wi-Fi. */
	public boolean isWlanDevice() {
		return false;
	}

	public boolean shouldHideBottomPanel() {
		return false;
	}
}
