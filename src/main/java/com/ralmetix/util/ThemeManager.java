package com.ralmetix.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Looks up the pay screens' themed resources by name in the host app. A name that the host lacks
 * gives null (or 0 for a colour), so the layout's own look stays.
 */
public class ThemeManager {

	private static ThemeManager instance;

	public static synchronized ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}

	private Context getContext() {
		return AppContextHolder.getContext();
	}

	private int getId(String type, String name) {
		Context context = getContext();
		return context == null ? 0 : ResourceUtils.getResourceId(context, type, name);
	}

	/**
	 * No skin is loaded into the pay screens, so the host's default resources apply.
	 */
	public boolean hasCustomSkin() {
		return false;
	}

	/**
	 * The top bar needs extra top padding when it lies under a translucent status bar (API 19 on).
	 */
	public boolean isAdditionPadding() {
		return Build.VERSION.SDK_INT >= 19 && getId("drawable", "topbar_bg_addition_padding_top") != 0;
	}

	public Drawable getDrawable(String name) {
		int id = getId("drawable", name);
		return id == 0 ? null : getContext().getResources().getDrawable(id);
	}

	public int getColor(String name) {
		int id = getId("color", name);
		return id == 0 ? 0 : getContext().getResources().getColor(id);
	}

	public ColorStateList getColorStateList(String name) {
		int id = getId("color", name);
		return id == 0 ? null : getContext().getResources().getColorStateList(id);
	}
}
