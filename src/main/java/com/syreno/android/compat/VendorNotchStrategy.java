package com.syreno.android.compat;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Devices that tell of their notch through the system property ro.miui.notch and size it with the
 * system dimensions notch_width and notch_height.
 */
public class VendorNotchStrategy implements NotchStrategy {

	@Override
	public boolean hasNotch(Activity activity) {
		try {
			return SystemPropertyHelper.getSystemPropertyInt(activity, "ro.miui.notch", 0) == 1;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void fillNotchSize(Activity activity, int[] size) {
		Resources res = activity.getResources();
		int width = res.getIdentifier("notch_width", "dimen", "android");
		int height = res.getIdentifier("notch_height", "dimen", "android");
		size[0] = width > 0 ? res.getDimensionPixelSize(width) : 0;
		size[1] = height > 0 ? res.getDimensionPixelSize(height) : 0;
	}
}
