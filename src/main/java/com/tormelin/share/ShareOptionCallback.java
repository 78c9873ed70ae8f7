package com.tormelin.share;

/**
 * Told which platform the user picked in a share or sign-in panel.
 */
public interface ShareOptionCallback {

	void onPlatformSelected(int platformId);
}
