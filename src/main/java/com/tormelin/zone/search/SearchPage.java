package com.tormelin.zone.search;

import android.view.View;

/**
 * The search screen as the activity group shows it: its own root view, not the window's.
 */
public interface SearchPage {

	public View getRootView();
}
