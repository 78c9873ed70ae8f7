package com.tormelin.jd.link;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the shop's links (its app's "openapp.jdmobile" links and its web pages) in the app that
 * handles them: the shop's app where it is installed, else the browser. The shop's own link SDK
 * is not part of this program.
 */
public class JdAppLinkHelper {

	private static final JdAppLinkHelper instance = new JdAppLinkHelper();

	public static JdAppLinkHelper getInstance() {
		return instance;
	}

	/** Opens a page of the shop; false when no app can show it. */
	public boolean openLink(Context context, String url) {
		return view(context, url);
	}

	/** Opens an app link of the shop in its app; false when no installed app takes it. */
	public boolean handleUrl(Context context, String url) {
		return view(context, url);
	}

	private boolean view(Context context, String url) {
		if (context == null || url == null || url.length() == 0)
			return false;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof android.app.Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (intent.resolveActivity(context.getPackageManager()) == null)
			return false;
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
