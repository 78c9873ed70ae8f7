package com.tormelin.util;

import android.content.Context;
import android.content.Intent;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.util.shortcut.ShortcutHelper;

/**
 * The cartoon reader's book helpers: whether a book is on the shelf, putting it there and on the
 * home screen, the chapter read last, and where the book's information is cached.
 */
public class CartoonBookUtils {

	private static final String PREFS = "cartoon_book";

	private static final String KEY_LAST_CHAPTER = "last_chapter_";

	public static boolean isInBookshelf(String bookId) {
		return BookShelfItemHelper.hasBook(bookId);
	}

	public static void addToBookshelf(int resType, String bookId, String bookName, String coverUrl, String ndAction,
			String author) {
		ShelfUtil.addToShelf(resType, bookId, bookName, coverUrl, ndAction, author);
	}

	/** Pins a shortcut that opens the book with intent. */
	public static boolean createShortcut(Context context, String bookName, String bookId, String ndAction, Intent intent) {
		return ShortcutHelper.createShortcut(context, bookName, bookId, intent);
	}

	/** The id of the chapter read last in the book, or null. */
	public static String getLastChapterId(String bookId) {
		return ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getString(KEY_LAST_CHAPTER + bookId, null);
	}

	public static void saveLastChapterId(String bookId, String chapterId) {
		ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY_LAST_CHAPTER + bookId, chapterId).apply();
	}

	/** The key under which the book's information (the reply to request 119) is cached. */
	public static String getDetailCachePath(String bookId) {
		return "book_info_119_" + bookId;
	}
}
