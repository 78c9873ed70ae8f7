package com.ralmetix.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the pay screens' text style: bold or normal, in the default family.
 */
public class TextStyleHelper {

	private static TextStyleHelper instance;

	public static synchronized TextStyleHelper getInstance() {
		if (instance == null) {
			instance = new TextStyleHelper();
		}
		return instance;
	}

	public void setTextStyle(TextView textView, boolean bold) {
		if (textView != null) {
			textView.setTypeface(Typeface.DEFAULT, bold ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	/**
	 * Sets the style on every text view of the screen.
	 */
	public void applyStyle(Activity activity, boolean bold) {
		if (activity != null) {
			applyStyle(activity.getWindow().getDecorView(), bold);
		}
	}

	private void applyStyle(View view, boolean bold) {
		if (view instanceof TextView) {
			setTextStyle((TextView) view, bold);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyStyle(group.getChildAt(i), bold);
			}
		}
	}
}
