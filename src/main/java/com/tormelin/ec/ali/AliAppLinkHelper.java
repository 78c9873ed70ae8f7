package com.tormelin.ec.ali;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link of the shopping site in the app that handles it: the site's app where it is
 * installed, else the browser. The site's own trade SDK is not part of this program.
 */
public class AliAppLinkHelper {

	private static final AliAppLinkHelper instance = new AliAppLinkHelper();

	public static AliAppLinkHelper getInstance() {
		return instance;
	}

	/** Opens url; throws ActivityNotFoundException when no app can show it. */
	public void openLink(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
