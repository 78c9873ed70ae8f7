/*
 * Hooks a guide screen implements so its host activity can forward lifecycle and key events.
 */
package com.tormelin.common.guide;

import android.os.Bundle;
import android.view.KeyEvent;

public interface GuideLifecycle {
	void onCreate(Bundle savedInstanceState);
	void onResume();
	boolean onKeyDown(int keyCode, KeyEvent event);
	void onPause();
}
