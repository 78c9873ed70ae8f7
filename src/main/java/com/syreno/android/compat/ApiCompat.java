package com.syreno.android.compat;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Calls that differ between Android versions.
 */
public class ApiCompat {

	public static void setBackground(View view, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Draws view in software, for the canvas work that hardware drawing does not do.
	 */
	public static void setupView(View view) {
		if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * Readies a new activity: the display cutout is read from its first window insets.
	 */
	public static void setupActivity(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			InsetsNotchStrategy.listenForInsets(activity);
		}
	}
}
