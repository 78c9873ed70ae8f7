package com.tormelin.share;

import android.app.Activity;

/**
 * Gives the share platforms to a screen.
 */
public final class ShareManager {

	private ShareManager() {
	}

	public static ShareApi getShareApi(Activity activity) {
		return new UmengShareApi();
	}
}
