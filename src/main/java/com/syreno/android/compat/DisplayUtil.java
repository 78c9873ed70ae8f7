package com.syreno.android.compat;

import android.content.Context;

/**
 * Display unit conversions.
 */
public class DisplayUtil {

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
