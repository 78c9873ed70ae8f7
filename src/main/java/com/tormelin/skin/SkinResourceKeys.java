/*
 * Holds string constants grouped by kind in nested classes. Each value is a resource entry name;
 * passed to a SkinResourceProvider getter it is resolved by name in the skin package, and a
 * missing entry gives null, 0 or false.
 */
package com.tormelin.skin;

/**
 * All values are compile-time constants, so Java copies them into calling classes, and changing
 * one requires recompiling those callers.
 */
public class SkinResourceKeys {

	/**
	 * Passed to getString, APP_NAME gives null when the skin lacks it; passed to getBoolean,
	 * DARK_SKIN gives false when absent, so such a skin reads as not dark.
	 */
	public static class SkinConfigKeys {
		public static final String APP_NAME = "app_name";
		/**
		 * 是否是黑夜模式
		 */
		public static final String DARK_SKIN = "darkSkin";
	}

	/**
	 * Passed to getAnimation, these names are looked up as anim entries, and a missing one yields
	 * a null Animation.
	 */
	public static class RotateKeys {
		public static final String ROTATE_BACK="rotate_back";
		public static final String ROTATE="rotate";
	}

	/**
	 * Passed to getDrawable, each value is looked up with type drawable and must equal the skin's
	 * entry name exactly, since getIdentifier matches the whole name.
	 */
	public static class DrawableKeys {
		public static final String BOOK_SHELF_BG_DRAWABLE = "book_shelf_bg_drawable";
		public static final String BOOK_COLLECT_LAYER_SELECTOR = "book_collect_layer_selector";
		public static final String BTN_TOPBAR_BACK_LAYER_SELECTOR = "btn_topbar_back_layer_selector";
		public static final String CHANGDU_TAB_BG = "changdu_tab_bg";
		public static final String SORT_STATE_SELECTOR = "sort_state_selector";
		public static final String SHELF_MENU_SELECTOR = "shelf_menu_selector";
		public static final String BTN_TOPBAR_FRIENDS_SELECTOR = "btn_topbar_friends_selector";
		@Deprecated
		public static final String SHELF_CIRCLE_SELECTED = "shelf_circle_selected";
		public static final String BG_TEXT_SELECTOR = "bg_text_selector";
		public static final String BG_TEXT_SELECTOR_WITHOUT_BG = "bg_text_selector_without_bg";
		public static final String BG_SEGMENT_MIDDLE_SELECTOR = "bg_segment_middle_selector";
		public static final String BG_SEGMENT_LEFT_SELECTOR = "bg_segment_left_selector";
		public static final String BG_SEGMENT_RIGHT_SELECTOR = "bg_segment_right_selector";
		public static final String BG_STORE_PAGE_INDICATOR = "bg_store_page_indicator";
		public static final String BG_STYLE_50_ITEM = "bg_style_50_item";
		public static final String BG_STYLE_50_ITEM_HALF = "bg_style_50_item_half";
		public static final String IPAY_PAY_CERTIFICATE_SELECTOR = "ipay_pay_certificate_selector";
		public static final String SHARE_BUTTON_LAYER_SELECTOR = "share_button_layer_selector";
		public static final String TOPBAR_BG_WITHOUT_BORDER = "topbar_bg_without_border";
		public static final String TOPBAR_BG = "topbar_bg";
		public static final String TOPBAR_BG_ADDITION_PADDING_TOP = "topbar_bg_addition_padding_top";
		public static final String BTN_TOPBAR_EDGE_SELECTOR = "btn_topbar_edge_selector";
		public static final String BTN_SHOP_SEARCH_SELECTOR = "btn_shop_search_selector";
		public static final String ADD_XX = "add_xx";
		public static final String BTN_TOPBAR_BACK_SELECTOR = "btn_topbar_back_selector";
		public static final String SHELF_TITLE_BG = "shelf_title_bg";
		public static final String SEARCH_READER_BOOK_BTN_SELECTOR = "search_reader_book_btn_selector";
		public static final String ICON_SORT_SELECTOR = "icon_sort_selector";
		public static final String ICON_SORT_SPEC_SELECTOR = "icon_sort_spec_selector";
		public static final String USER_EDIT_LINE_HEADER = "user_edit_line_header";
		public static final String TAB_SHELF_SELECTOR = "tab_shelf_selector";
		public static final String TAB_SHOP_SELECTOR = "tab_shop_selector";
		public static final String TAB_FIND_SELECTOR = "tab_find_selector";
		public static final String TAB_LAST_SELECTOR = "tab_last_selector";
		public static final String BG_SHELF_MENU = "bg_shelf_menu";
		public static final String TOUXIANG_BG = "touxiang_bg";
		public static final String SIGN_01 = "sign_01";
		public static final String SIGN_02 = "sign_02";
		public static final String SHELF_MENU_GRID_SELECTED = "shelf_menu_grid_selected";
		@Deprecated
		public static final String BOOKSHELF_PAGEINFO_BG1 = "bookshelf_pageinfo_bg1";
		@Deprecated
		public static final String BOOKSHELF_PAGEINFO_BG2 = "bookshelf_pageinfo_bg2";
		public static final String ICON_BOOK_STORE_MESSAGE_SELECTOR = "icon_book_store_message_selector";
	}

	/**
	 * Passed to getColor or getColorStateList, each value is looked up with type color, and
	 * getColor returns 0 for a missing one. Mixed-case values such as hintSel and hintUnSel must
	 * match the skin's names character for character.
	 */
	public static class ColorKeys {
		public static final String SEARCH_READER_BTN_COLOR_SELECTOR = "search_reader_btn_color_selector";
		public static final String BTN_TOPBAR_TEXT_SELECTOR = "btn_topbar_text_selector";
		public static final String BOOK_SHOP_TITLE_TEXT_SELECTOR = "book_shop_title_text_selector";
		public static final String HINT_SEL = "hintSel";
		public static final String HINT_UNSEL = "hintUnSel";
		public static final String TAB_TITLE_STATE_LIST = "tab_title_state_list";
		@Deprecated
		public static final String CIRCLE_INDICATOR_TEXT_COLOR = "circle_indicator_text_color";
		@Deprecated
		public static final String INDICATOR_COLOR = "indicator_color";
		public static final String TOP_COMMON_BACKGROUND_COLOR = "top_common_background_color";
		public static final String UNIFORM_TOP_BAR_TITLE_COLOR = "uniform_top_bar_title_color";
		public static final String UNIFORM_RED_GRAY_SELECTOR = "uniform_red_gray_selector";
		public static final String NAV_TAB_TITLE_STATE_LIST = "nav_tab_title_state_list";
		public static final String STORE_TOP_GROUP_DIVIDER_COLOR = "store_top_group_divider_color";
		public static final String UNIFORM_MAINCOLOR = "uniform_maincolor";
		public static final String BG_SIGN_ACTIVITY = "bg_sign_activity";
	}
}
