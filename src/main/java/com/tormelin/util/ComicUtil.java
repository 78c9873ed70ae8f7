package com.tormelin.util;

import android.content.Context;

import java.io.File;

/** The comic chapter list's helpers: ids, the cache of its pages, and when a chapter is bought. */
public class ComicUtil {

	/** The id without surrounding blanks; "" for none. */
	public static String normalizeId(String id) {
		return id == null ? "" : id.trim();
	}

	/**
	 * The file in the app's cache where a page of the book's chapter list (or a chapter's
	 * addresses, with its id) is kept.
	 */
	public static String buildCacheKey(Context context, String bookId, int pageSize, int page, String chapterId) {
		String name = "comic_" + normalizeId(bookId) + "_" + pageSize + "_" + page + "_" + normalizeId(chapterId);
		return new File(context.getCacheDir(), name).getAbsolutePath();
	}

	/**
	 * Whether a chapter of the book that must be paid for is bought through the buy screen: true
	 * unless the user chose to buy the book's chapters without being asked.
	 */
	public static boolean hasPurchased(String bookId) {
		return !AutoBuyHelper.isAutoBuyBook(bookId);
	}
}
