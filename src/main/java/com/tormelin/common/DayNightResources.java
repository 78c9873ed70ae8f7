/*
 * Resolves colors, color state lists, drawables and resource ids by base name for day or night
 * mode, using ApplicationInit.appContext. Each lookup adds the dn_day_ or dn_night_ prefix to the
 * name and asks Resources.getIdentifier for that name in the app package. An id of 0 means no such
 * resource, and the caller's fallback id is then used instead. The seek bar helpers resolve a
 * drawable and a thumb id this way and pass both to RichTextBuilder.apply. ResourceTypes holds the
 * type strings given to getIdentifier and nested lists of base names to which the prefixes are
 * added.
 */
package com.tormelin.common;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.SeekBar;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.view.RichTextBuilder;

/**
 * Every member is static and reads ApplicationInit.appContext, so that context must be set before
 * any call.
 */
public class DayNightResources {
	/**
	 * getResourceId adds one of these prefixes before every lookup; the third step in getDrawable
	 * is the only lookup made without one.
	 */
	private static final String DAY_PREFIX = "dn_day_";
	private static final String NIGHT_PREFIX = "dn_night_";

	/**
	 * Passes a fallback id of 0, so the result is 0 when no prefixed color exists.
	 */
	public static int getColor(String name, boolean day) {
		return getColor(name, 0, day);
	}

	/**
	 * For example, name menu_top_title with day false looks up color dn_night_menu_top_title and
	 * returns its value if it exists. Otherwise the color with id is read if id is non-zero, and
	 * otherwise the result is 0. A null or empty name returns 0 without any lookup.
	 */
	public static int getColor(String name, int id, boolean day) {
		int color = 0;
		if (!TextUtils.isEmpty(name)) {
			int resId = getResourceId(ResourceTypes.COLOR, name, day);

			if (resId != 0) {
				color = ApplicationInit.appContext.getResources()
						.getColor(resId);
			} else if (id != 0) {
				color = ApplicationInit.appContext.getResources().getColor(id);
			}
		}
		return color;
	}

	public static ColorStateList getColorStateList(String name, boolean day) {
		return getColorStateList(name, 0, day);
	}

	/**
	 * Follows the same order as getColor, but returns null when the name is empty or when neither
	 * the prefixed resource nor a non-zero id is available.
	 */
	public static ColorStateList getColorStateList(String name, int id,
			boolean day) {
		ColorStateList colorSL = null;
		if (!TextUtils.isEmpty(name)) {
			int resId = getResourceId(ResourceTypes.COLOR, name, day);

			if (resId != 0) {
				colorSL = ApplicationInit.appContext
						.getResources().getColorStateList(resId);
			} else if (id != 0) {
				colorSL = ApplicationInit.appContext
						.getResources().getColorStateList(id);
			}
		}
		return colorSL;
	}

	public static Drawable getDrawable(String name, boolean day) {
		return getDrawable(name, 0, day);
	}

	/**
	 * Tries three sources in order: the prefixed drawable, then the fallback id, then the drawable
	 * with the bare name. For example, name seekbar_style with id 0 and day true tries
	 * dn_day_seekbar_style and then seekbar_style.
	 */
	public static Drawable getDrawable(String name, int id, boolean day) {
		Drawable d = null;
		if (!TextUtils.isEmpty(name)) {
			int resId = getResourceId(ResourceTypes.DRAWABLE, name, day);

			try {
				if (resId != 0) {
					d = ApplicationInit.appContext
							.getResources().getDrawable(resId);
				} else if (id != 0) {
					d = ApplicationInit.appContext
							.getResources().getDrawable(id);
				} else {
					// Reached only when the prefixed name is missing and id is 0, so a non-zero
					// fallback always wins over the unprefixed name.
					resId = ApplicationInit.appContext
							.getResources().getIdentifier(name,
									ResourceTypes.DRAWABLE,
									ApplicationInit.appContext
											.getPackageName());
					if (resId != 0) {
						d = ApplicationInit.appContext
								.getResources().getDrawable(resId);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return d;
	}

	public static int getResourceId(String type, String name, boolean day) {
		return getResourceId(type, name, 0, day);
	}

	/**
	 * Returns the prefixed id if it exists, otherwise id itself, without checking that id names a
	 * real resource. For example, type drawable, name seekbar_thumb and day false give the id of
	 * dn_night_seekbar_thumb, or id when that is absent.
	 */
	public static int getResourceId(String type, String name, int id,
			boolean day) {
		int resId = ApplicationInit.appContext.getResources().getIdentifier(
				(day ? DAY_PREFIX : NIGHT_PREFIX) + name, type,
				ApplicationInit.appContext.getPackageName());
		return resId == 0 ? id : resId;
	}

	/**
	 * The progress drawable comes from dn_day_seekbar_style or dn_night_seekbar_style, falling
	 * back to R.drawable.seekbar_style. Because that fallback id is non-zero, getDrawable never
	 * reaches its unprefixed lookup here. The thumb is passed as an id rather than a drawable.
	 */
	public static void applySeekBarStyle(SeekBar seekBar, boolean isDay) {
		RichTextBuilder.apply(
				seekBar,
				getDrawable(ResourceTypes.ReaderResourceNames.SEEKBAR_STYLE,
						R.drawable.seekbar_style, isDay),
				getResourceId(ResourceTypes.DRAWABLE,
						ResourceTypes.ReaderResourceNames.SEEKBAR_THUMB,
						R.drawable.seekbar_thumb, isDay));
	}

	/**
	 * 
	 * 应用阅读页跳转页面的进度条样式
	 */
	public static void applyTextSeekBarStyle(SeekBar seekBar, boolean isDay) {
		// The thumb is looked up as dn_day_seekbar_thumb_text or dn_night_seekbar_thumb_text.
		// When that is absent, R.drawable.dn_day_seekbar_thumb_text is used.
		RichTextBuilder
				.apply(seekBar,
						getDrawable(ResourceTypes.ReaderResourceNames.SEEKBAR_STYLE_TEXT,
								R.drawable.seekbar_style_text, isDay),
						getResourceId(ResourceTypes.DRAWABLE,
								ResourceTypes.ReaderResourceNames.SEEKBAR_THUMB_TEXT,
								R.drawable.dn_day_seekbar_thumb_text, isDay));
	}

	/**
	 * These strings match Android resource type names and are passed as the type argument of
	 * getIdentifier.
	 */
	public final static class ResourceTypes {

		public static final String DRAWABLE = "drawable";

		public static final String COLOR = "color";

		public static final String STYLE = "style";

		public static final String DIMEN = "dimen";

		/**
		 * Base names without a prefix. The resolving methods add dn_day_ or dn_night_ before
		 * lookup, so seekbar_thumb becomes dn_day_seekbar_thumb or dn_night_seekbar_thumb.
		 */
		public final static class ReaderResourceNames {
			public static final String TITLE_SELECTOR = "title_selector";
			public static final String READ_GIRL = "read_girl";
			public static final String READ_BOY = "read_boy";
			public static final String READ_GUANDONG = "read_guandong";
			public static final String READ_SHICHUAN = "read_shichuan";
			public static final String EDIT_BG = "edit_bg";
			public static final String BTN_SEARCH_SELECTOR = "btn_search_selector";
			public static final String PANEL_SETTING_SELECTOR = "panel_setting_selector";
			public static final String CHECKBOX_2_SELECTOR = "checkbox_2_selector";
			/* 书签item无内容 */
			public static final String BOOKMARK_NONE = "bookmark_none";
			/* 笔记item无内容 */
			public static final String BOOKNOTE_NONE = "booknote_none";
			/* 目录item无内容 */
			public static final String CONTENT_NONE = "content_none";

			public static final String BTN_PAGE_SELECTOR = "btn_page_selector";

			/* 文字跳转提示 */
			public static final String TEXT_PAGE_JUMP = "text_page_jump";
			// 阅读页tab外观
			public static final String TAB_LEFT_SELECTOR = "tab_left_selector";
			public static final String TAB_CENTER_SELECTOR = "tab_center_selector";
			public static final String TAB_RIGHT_SELECTOR = "tab_right_selector";

			// 目录tab外观
			public static final String TAB_BAR_BG = "tab_bar_bg";
			public static final String LIST_HEIGHT_SELECTOR = "list_height_selector";
			public static final String LIST_SELECTOR = "list_selector";
			public static final String BLANK = "blank";
			public static final String BOOKMARK_DETAIL = "bookmark_detail";
			public static final String BOOKNOTE_DETAIL = "booknote_detail";

			public static final String READ_LEFT_NOR = "read_left_nor";
			public static final String READ_LEFT_SELECT = "read_left_select";
			public static final String READ_RIGHT_NOR = "read_right_nor";
			public static final String MENU_TOP_BG = "menu_top_bg";
			public static final String READ_RIGHT_SELECT = "read_right_select";

			public static final String READ_CENTER_NOR = "read_center_nor";
			public static final String READ_CENTER_SELECT = "read_center_select";
			// 目录头部按钮
			public static final String TEXT_TOP_CREATECUT_SELECTOR = "text_top_createcut_selector";
			public static final String TEXT_TOP_PRESENT_SELECTOR = "text_top_present_selector";
			public static final String TEXT_TOP_ERROR_REPORT = "text_top_error_report";
			public static final String TEXT_TOP_SEARCH_SELECTOR = "text_top_search_selector";
			public static final String TEXT_TOP_UPDATETIP_NO_SELECTOR = "text_top_updatetip_no_selector";
			public static final String TEXT_TOP_UPDATETIP_SELECTOR = "text_top_updatetip_selector";

			public static final String BG_TAB_LEFT_SELECTOR = "bg_tab_left_selector";
			public static final String BG_TAB_RIGHT_SELECTOR = "bg_tab_right_selector";
			public static final String BG_TAB_MIDDLE_SELECTOR = "bg_tab_middle_selector";
			// 弹出菜单
			public static final String SHELF_MENU = "shelf_menu";

			// 自动滚屏控制面板按钮
			public static final String TEXTER_SPEED_SLOW_BG_SELECTOR = "texter_speed_slow_bg_selector";
			public static final String TEXTER_SPEED_FAST_BG_SELECTOR = "texter_speed_fast_bg_selector";
			public static final String FONT_REDUCE = "font_reduce";
			public static final String FONT_ADD = "font_add";
			public static final String SPEED_FAST = "speed_fast";
			public static final String SPEED_SLOW = "speed_slow";
			public static final String TEXT_READER_CLOSE_SELECTOR = "text_reader_close_selector";
			public static final String TEXT_SCROLL_CLOSE_SELECTOR = "text_scroll_close_selector";
			public static final String TEXT_SETING_TURNPAGES_BG = "text_seting_turnpages_bg";
			public static final String TEXT_MORE_SETTING_BTN_NOR = "text_more_setting_btn_nor";

			// 设置系统阅读亮度
			public static final String TEXT_SETTING_SYSTEM_BTN_NOR_NEW = "text_setting_system_btn_nor_new";
			public static final String LIGHTNESS_MAX_SELECTOR = "lightness_max_selector";
			public static final String LIGHTNESS_MIN_SELECTOR = "lightness_min_selector";

			public static final String MORE_SETTING = "more_setting";
			public static final String TEXT_MORE_SETTING_BTN_FONT_NEW = "text_more_setting_btn_font_new";
			public static final String SEEKBAR_THUMB_TEXT = "seekbar_thumb_text";
			public static final String REAL_VOICE = "real_voice";
			public static final String CHANGDU_LOCK = "changdu_lock";

			// 阅读页上下面板样式
			public static final String MENU_TOP_BTN_BG_SELECTOR = "menu_top_btn_bg_selector";
			public static final String MENU_TOP_BACK_SELECTOR = "menu_top_back_selector";
			public static final String MENU_TOP_CONTENT_SELECTOR = "menu_top_content_selector";
			public static final String MENU_TOP_BOOKMARK_SELECTOR = "menu_top_bookmark_selector";
			public static final String MENU_TOP_DOWNLOAD_SELECTOR = "menu_top_download_selector";
			public static final String PARA_COMMENT_OPEN_SELECTOR = "para_comment_open_selector";

			public static final String MENU_BOTTOM_BG = "menu_bottom_bg";
			public static final String MENU_BOTTOM_BTN_BG_SELECTOR = "menu_bottom_btn_bg_selector";
			public static final String MENU_BOTTOM_REPEAT_DRIVER_VERTICAL = "menu_bottom_repeat_driver_vertical";
			public static final String MENU_BOTTOM_REPEAT_DRIVER_HORIZONTAL = "menu_bottom_repeat_driver_horizontal";
			/**
			 * 自动滚屏面板背景
			 * */
			public static final String TEXT_BUTTOM_BG = "text_buttom_bg";
			public static final String BTN_STOP_WATCH = "btn_stop_watch";
			/**
			 * 关闭自动翻页
			 * */
			public static final String BTN_READ_EXIT = "btn_read_exit";
			/**
			 * 自动滚屏时间
			 * */
			public static final String BOTTOM_TIME_BG = "bottom_time_bg";

			// 阅读侧边控制条
			public static final String SLID_IMG_BG = "slid_img_bg";

			public static final String SLID_IMG_SRC_SELECTOR = "slid_img_src_selector";

			public static final String SLID_IMG_BG_WEB = "slid_img_bg_web";

			// 进度条样式
			public static final String SEEKBAR_THUMB = "seekbar_thumb";
			public static final String SEEKBAR_STYLE = "seekbar_style";
			/**
			 * This name already carries the day prefix, so getResourceId would add a second one.
			 * getDrawable with a fallback id of 0 can still find it through its unprefixed third
			 * lookup.
			 */
			public static final String DN_DAY_SEEKBAR_THUMB_TEXT = "dn_day_seekbar_thumb_text";
			public static final String SEEKBAR_STYLE_TEXT = "seekbar_style_text";

			public static final String BTN_SUB_SELECTOR = "btn_sub_selector";
			public static final String BTN_ADD_SELECTOR = "btn_add_selector";
			public static final String TV_PERCENT_BG = "tv_percent_bg";
			public static final String TITLE_UNSEL = "title_unsel";

		}

		/**
		 * Base names that are resolved with the same day or night prefixing as the reader names.
		 */
		public final static class ButtonResourceNames {
			public static final String MENU_TOP_TITLE = "menu_top_title";
			public static final String TV_PERCENT_TEXT = "tv_percent_text";
			// 推荐页面三个选项卡的文字颜色
			public static final String LABEL_RECOMMEND_TAB = "label_recommend_tab";
			public static final String SEARCH_TEXT = "search_text";
			public static final String SEARCH_BTN_TEXT = "search_btn_text";
			// 我的页面rolling界面退出按钮
			public static final String BTN_ROLLING_EXIT = "btn_rolling_exit";
			public static final String LABEL_ROLL = "label_roll";
			// 书城滚屏item文字颜色
			public static final String PLAY_PERCENT = "play_percent";
			// 我的二级界面书籍item文字颜色
			public static final String LIST_TEXT_SELECTOR = "list_text_selector";
			// 登陆与注册页面tab标题
			public static final String UNIFORM_TAB_TITLE_SELECTOR = "uniform_tab_title_selector";
			// 圈子内容框背景
			public static final String CONTENT_BACKGROUND = "content_background";
			//漫画目录的字体颜色
			public static final String CARTOON_CHAPTER_NAME_SELECTOR = "cartoon_chapter_name_selector";
		}

		/**
		 * Holds a single base name, resolved the same way as the other name lists.
		 */
		public final static class SeekBarResourceNames {

			public static final String SEEK_STYLE = "seek_style";

		}
	}
}
