package com.tormelin.share;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

/**
 * The app's share and sign-in platforms: it fills the share and sign-in panels, shares content to
 * a platform and asks a platform for the user's data. Results come back through ShareCallback and
 * ShareListener.
 */
public interface ShareApi {

	void configSharedView(ViewGroup rootView, int[] platforms, ShareOptionCallback listener);

	void configSharedView(ViewGroup rootView, int[] platforms, ShareOptionCallback listener, int dialogStyle);

	void configAuthView(ViewGroup rootView, ShareOptionCallback listener);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void share(Activity activity, String title, String url, String content, String imageUrl, int platform,
			ShareCallback callback, Object extra);

	void getPlatformInfo(Activity activity, int platform, ShareListener listener);
}
