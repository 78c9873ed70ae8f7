package com.tormelin.common.view;

import android.view.View;

/**
 * Hears a list item's view being pressed and let go.
 */
public interface ItemViewListener {

	public void onPressedChanged(View view, boolean isPressed);
}
