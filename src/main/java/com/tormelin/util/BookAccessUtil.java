package com.tormelin.util;

import android.content.Context;
import android.content.Intent;

import com.tormelin.util.shortcut.ShortcutHelper;
import com.tormelin.zone.sessionmanage.UserSession;

/** The comic reader's helpers: whether chapters are read on without asking, the shelf and the shortcut. */
public class BookAccessUtil {

	/** Whether the book's next chapters open without the buy dialog: the user chose to buy them automatically. */
	public static boolean canAccess(String bookId) {
		return AutoBuyHelper.isAutoBuyBook(bookId);
	}

	/** Whether the book is on the shelf, so that leaving the reader doesn't offer to put it there. */
	public static boolean isOwned(String bookId) {
		return CartoonBookUtils.isInBookshelf(bookId);
	}

	public static boolean isLoggedIn() {
		return UserSession.isLoggedIn();
	}

	/** The key under which the book's information (the reply to request 119) is cached. */
	public static String getPullKey(String bookId) {
		return CartoonBookUtils.getDetailCachePath(bookId);
	}

	/** The book that was read is put on the shelf (as resType), as ShelfUtil does. */
	public static void recordStat(int resType, String bookId, String bookName, String coverUrl, String ndAction,
			String extra) {
		ShelfUtil.addToShelf(resType, bookId, bookName, coverUrl, ndAction, extra);
	}

	public static boolean addShortcut(Context context, String bookName, String bookId, String ndAction, Intent intent) {
		return ShortcutHelper.createShortcut(context, bookName, bookId, intent);
	}
}
