/*
 * Maps a logical resource name and a day or night flag to a resource in the app package by
 * prefixing the name and looking it up with getIdentifier. Every color, color list and drawable
 * getter goes through getResourceId and reads AppSettings.context, so AppSettings.init must run
 * first. The methods ending in 3 pass a default of 0 to their counterparts ending in 2, which fall
 * back to that default id when the prefixed name is missing.
 */
package com.tormelin.cartoon.theme;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tormelin.cartoon.AppSettings;

/**
 * 这个类是处理资源选择!
 * 
 * 如果要使用日夜切换功能，所有的资源名字都用一个前缀,没有就直接默认
 * 
 * 白天模式的资源名字加前缀 dn_day_，夜间模式的资源名字加前缀 dn_night_
 */

public class ThemeResolver {
	private static final String DAY_PREFIX = "dn_day_";
	private static final String NIGHT_PREFIX = "dn_night_";

	// 资源类型
	public static final class ResTypes {
		/**
		 * Type strings handed to getIdentifier as its defType argument.
		 */
		public static final String DRAWABLE = "drawable";
		public static final String COLOR = "color";
		public static final String STYLE = "style";
		public static final String DIMEN = "dimen";

		// 图片资源名字
		public static final class DrawableNames {

			//菜单背景图
			public static final String MENU_BG = "cartoon_menu_bg";
			
			//进度条背景
			public static final String PROGRESS_BG = "cartoon_progress_bg";

			// 菜单项选择
			public static final String MENU_ITEM_SELECTOR = "menu_item_selector";

			// 亮度seekbar
			public static final String READ_SEEK_PROGRESS = "read_seek_progress";

			// 下载、更多
			public static final String READ_DOWNLOAD = "cartoon_read_download";
			public static final String READ_MORE = "cartoon_read_more";

			// 返回
			public static final String COMMON_BACK = "common_back";

			// 左上右上
			public static final String ROUND_LEFT_TOP_RIGHT_TOP_SELECTOR = "round_left_top_right_top_selector";

			// 弹出框选择
			public static final String ROUND_SELECTOR = "cartoon_round_selector";

			// 左下右下
			public static final String ROUND_LEFT_BOTTOM_RIGHT_BOTTOM_SELECTOR = "round_left_bottom_right_bottom_selector";

			// 亮度减
			public static final String LIGHT_MIN = "cartoon_light_min";

			// 亮度增
			public static final String LIGHT_MAX = "cartoon_light_max";

			// 上下页按钮
			public static final String BTN_PAGE_SELECTOR = "cartoon_btn_page_selector";

			// 滑动时的背景
			public static final String SLID_IMG_BG = "cartoon_slid_img_bg";

			// 滑动图片选择
			public static final String SLID_IMG_SRC_SELECTOR = "cartoon_slid_img_src_selector";

			// 标注选择
			public static final String MARK_SELECTOR = "cartoon_mark_selector";

			// 目录分割线
			public static final String CATALOG_DIVIDER = "catalog_divider";

			// 锁
			public static final String LOCK = "cartoon_lock";
		}

		// 颜色名字
		public static final class ColorNames {
			// 标题颜色
			public static final String READ_TITLE_COLOR = "cartoon_read_title_color";

			// 线
			public static final String READ_POP_LINE = "read_pop_line";

			// 状态栏颜色
			public static final String STATUS_BAR_COLOR = "cartoon_status_bar_color";

			// 背景颜色
			public static final String COMMON_BG = "cartoon_common_bg";

			// 菜单文字
			public static final String MENU_TEXT_SELECTOR = "cartoon_menu_text_selector";

			// 菜单文字
			public static final String MENU_TEXT_SELECTOR_B = "cartoon_menu_text_selector";

			// 亮度文字颜色
			public static final String LIGHT_TEXT_COLOR_SELECTOR = "cartoon_light_text_color_selector";

		}

		// 样式名字
		public static final class ProgressStyles {

			// 进度
			public static final String PROGRESS_STYLE = "cartoon_progress_style";

		}
	}

	/**
	 * 获得颜色
	 */
	public static int getColor3(String colorName, boolean isDayMode) {
		// Passes 0 as the default, so a missing name yields color int 0, which is fully
		// transparent.
		return getColor2(colorName, 0, isDayMode);
	}

	/**
	 * 获得颜色
	 */
	public static int getColor2(String colorName, int defaultColorId,
			boolean isDayMode) {
		int colorId = 0;
		// A null or empty name skips the lookup and returns 0 without touching the context.
		if (!TextUtils.isEmpty(colorName)) {
			colorId = getResourceId(ResTypes.COLOR, colorName, isDayMode);
			// Example: day mode with read_pop_line looks up the color dn_day_read_pop_line. If it
			// is found, its value is returned; otherwise defaultColorId is tried.
			if (colorId != 0) {
				return AppSettings.context.getResources().getColor(colorId);
			}

			if (defaultColorId != 0) {
				return AppSettings.context.getResources().getColor(
						defaultColorId);
			}
		}

		// 0 doubles as the not-found result, so callers cannot tell it apart from a real
		// transparent color.
		return 0;
	}

	/**
	 * 获得ColorStateList
	 */
	public static ColorStateList getColorStateList3(String colorName,
			boolean isDayMode) {
		// A default of 0 makes a missing name return null.
		return getColorStateList2(colorName, 0, isDayMode);
	}

	/**
	 * 获得ColorStateList
	 */
	public static ColorStateList getColorStateList2(String colorName,
			int defaultColorId, boolean isDayMode) {
		int colorId = 0;
		// Same search as getColor2, but resolves to a ColorStateList for selector colors.
		if (!TextUtils.isEmpty(colorName)) {
			colorId = getResourceId(ResTypes.COLOR, colorName, isDayMode);
			if (colorId != 0) {
				return AppSettings.context.getResources().getColorStateList(
						colorId);
			}

			if (defaultColorId != 0) {
				return AppSettings.context.getResources().getColorStateList(
						defaultColorId);
			}
		}

		// Here null, not 0, marks not found, so callers must check before applying it.
		return null;
	}

	/**
	 * 获取背景资源
	 */
	public static Drawable getDrawable3(String drawableName, boolean isDayMode) {
		return getDrawable2(drawableName, 0, isDayMode);
	}

	/**
	 * 获取背景资源
	 */
	public static Drawable getDrawable2(String drawableName, int defaultDrawable,
			boolean isDayMode) {
		Drawable drawable = null;
		// An empty name returns null without any lookup.
		if (!TextUtils.isEmpty(drawableName)) {
			int drawableId = getResourceId(ResTypes.DRAWABLE, drawableName,
					isDayMode);
			// Lookup failures inside getDrawable are printed and swallowed, leaving drawable null.
			try {
				if (drawableId != 0) {
					drawable = AppSettings.context.getResources().getDrawable(drawableId);
				} else if (defaultDrawable != 0) {
					drawable = AppSettings.context.getResources().getDrawable(defaultDrawable);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return drawable;
	}

	/**
	 * 获取资源id
	 */
	public static int getResourceId(String type, String resourceName,
			boolean isDayMode) {
		return getResourceId(type, resourceName, 0, isDayMode);
	}

	public static int getResourceId(String type, String resourceName, int defaultId,
			boolean isDayMode) {
		// Builds the prefixed name and searches the app's own package under the given type. For
		// example, night mode with LOCK (cartoon_lock) becomes dn_night_cartoon_lock.
		int resId = AppSettings.context.getResources().getIdentifier(
				(isDayMode ? DAY_PREFIX : NIGHT_PREFIX) + resourceName, type,
				AppSettings.context.getPackageName());
		// getIdentifier returns 0 for a missing name. There is no unprefixed fallback, only
		// defaultId, which may itself be 0.
		if (resId == 0) {
			resId = defaultId;
		}
		return resId;

	}
}
