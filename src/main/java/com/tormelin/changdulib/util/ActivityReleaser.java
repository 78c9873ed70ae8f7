package com.tormelin.changdulib.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Frees what a destroyed screen's views still hold: their drawables' callbacks to the views, so
 * that a drawable kept elsewhere doesn't keep the screen alive.
 */
public class ActivityReleaser {

	public static void release(Activity activity) {
		if (activity == null || activity.getWindow() == null)
			return;
		release(activity.getWindow().peekDecorView());
	}

	private static void release(View view) {
		if (view == null)
			return;
		Drawable background = view.getBackground();
		if (background != null)
			background.setCallback(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				release(group.getChildAt(i));
		}
	}
}
