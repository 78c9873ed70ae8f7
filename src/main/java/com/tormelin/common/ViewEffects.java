package com.tormelin.common;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch feedback of views: a view dims while it is pressed.
 */
public class ViewEffects {

	private static final float PRESSED_ALPHA = 0.6f;

	public static void applyEffect(View view) {
		if (view == null) {
			return;
		}
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(PRESSED_ALPHA);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					v.setAlpha(1f);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}
}
