package com.tormelin.util.window;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.tormelin.setting.ReadSettings;

/**
 * Gives a window the bars of the reading mode: light bars with dark icons by day, dark bars by
 * night. By day a bar stays dark on a system that can't darken its icons.
 */
public class WindowStyler {

	public static void applyStyle(Window window) {
		if (window == null || Build.VERSION.SDK_INT < 21)
			return;
		boolean day = ReadSettings.getInstance().isDayMode();
		int color = day ? Color.WHITE : Color.BLACK;
		window.setStatusBarColor(day && Build.VERSION.SDK_INT < 23 ? Color.BLACK : color);
		window.setNavigationBarColor(day && Build.VERSION.SDK_INT < 26 ? Color.BLACK : color);
		if (Build.VERSION.SDK_INT >= 23) {
			View decor = window.getDecorView();
			int flags = decor.getSystemUiVisibility();
			if (day)
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
						| (Build.VERSION.SDK_INT >= 26 ? View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : 0);
			else
				flags &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
			decor.setSystemUiVisibility(flags);
		}
	}
}
