package com.tormelin.common.view;

import android.view.View;

/**
 * Tells a page of a pager that it went out of sight or came into it, when the page follows the
 * life of its screen (ViewLifecycle).
 */
public class PageVisibilityHelper {

	public static void onPageHidden(View page) {
		if (page instanceof ViewLifecycle) {
			((ViewLifecycle) page).onPause();
		}
	}

	public static void onPageShown(View page) {
		if (page instanceof ViewLifecycle) {
			((ViewLifecycle) page).onResume();
		}
	}
}
