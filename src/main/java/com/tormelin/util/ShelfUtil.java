package com.tormelin.util;

import android.text.TextUtils;

import com.tormelin.bookread.cdl.CdlUtil;

/**
 * Puts an online resource (a cartoon, comic, video ... of the resource type that the server
 * names) on the shelf, as the shelf keeps online books: an entry made from the book's information
 * that the server gives, which opens with the resource's action.
 */
public class ShelfUtil {

	/** author is shown from the server's information of the book. */
	public static void addToShelf(int resType, String bookId, String bookName, String coverUrl, String ndAction,
			String author) {
		if (!TextUtils.isEmpty(coverUrl))
			CdlUtil.putCoverCache(bookId, coverUrl);
		CdlUtil.cacheWebBookAsync(false, bookName, bookId, resType, ndAction);
	}
}
