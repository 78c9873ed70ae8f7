/*
 * Holds the magazine reader's shared constants: cover, thumbnail, face and list sizes, display
 * modes, directory and file paths, intent extra keys and action strings. It also keeps mutable
 * static screen and pixel-cache state.
 */
package com.tormelin.bookread.ndb;

import android.graphics.Rect;

/**
 * 杂志通用定义类
 */
public class MagazineConfig {
	public static final int COVER_WIDTH = 70;
	public static final int COVER_HEIGHT = 56;
	public static final int COVER_MARGIN = 75;
	
	public static final int THUMB_WIDTH = 120;
	public static final int THUMB_HEIGHT = 90;

	public static final int FACE_WIDTH = 60;
	public static final int FACE_HEIGHT = 80;
	public static final int FACE_SIZE = 64;
	public static final int FACE_MARGIN = 3;

	public static final long CACHE_TIMEOUT_MS = 400L;

	public static final int MODE_SINGLE = 0;
	public static final int MODE_DOUBLE = 1;
	public static final int MODE_TRIPLE = 2;

	// 杂志类型
	public static final String MAGAZINE_TYPE = "E-ZINE";

	// 杂志路径
	public static final String MAGAZINE_DIR = "/magazine/";

	// 杂志头像路径
	public static final String FACE_DIR = MAGAZINE_DIR + "face/";

	// 电子杂志文件路径
	public static final String NDB_FILE_PATH = "nd.android.file/ndb";

	// 空字符串
	public static final String EMPTY_STRING = "";

	// 额外信息定义
	public static final String EXTRA_BOOK_ID = "bookId";
	public static final String EXTRA_BOOK_TITLE = "bookTitle";

	public static final int LIST_ITEM_HEIGHT = 20;
	public static final int LIST_ITEM_PADDING = 70;

	// 用到的action列表
	public static final String ACTION_VIEW_MAGAZINE = "android.intent.action.VIEW";
	public static final String ACTION_SHELF = "nd.android.magazine.SHELF";
	public static final String ACTION_WELCOME = "nd.android.magazine.WELCOME";
	public static final String ACTION_CONFIG = "nd.android.magazine.CONFIG";
	public static final String ACTION_EFFECT_CONFIG = "nd.android.magazine.EFFECT_CONFIG";

	/**
	 * These fields are static and not final, so any code can change them; the screen size starts
	 * at 320 by 480, and the rest start at 0 or null.
	 */
	public static int screenWidth = 320;
	public static int screenHeight = 480;
	public static int screenDensity = 0;
	public static int screenOrientation = 0;
	public static Rect clipRect = null;
	public static int[] cachedPixels = null;
	public static Rect cachedRect = null;

	/**
	 * 清除缓存的像素和矩形
	 */
	public static void clearCache() {
		// Drops both cache references together, so cachedPixels and cachedRect are never left out
		// of step by this method.
		cachedPixels = null;
		cachedRect = null;
	}
}
