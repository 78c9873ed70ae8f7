package com.ralmetix.callback.web;

/**
 * Told when the pay page has loaded.
 */
public interface PayPageCallback {
	void onPageLoaded();
}
