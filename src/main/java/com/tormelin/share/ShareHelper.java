package com.tormelin.share;

import android.content.Intent;

import com.tormelin.ApplicationInit;

/**
 * Whether sharing is offered: screens show their share buttons only when the phone has an app that
 * takes shared text.
 */
public final class ShareHelper {

	private ShareHelper() {
	}

	public static boolean isShareAvailable() {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
		return ApplicationInit.appContext != null
				&& intent.resolveActivity(ApplicationInit.appContext.getPackageManager()) != null;
	}
}
