package com.tormelin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

import java.util.HashSet;
import java.util.Set;

/** The books whose chapters the user chose to buy without being asked each time. */
public class AutoBuyHelper {

	private static final String PREFS = "auto_buy";

	private static final String KEY_BOOKS = "books";

	public static synchronized void addAutoBuyBook(String bookId) {
		SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Set<String> books = new HashSet<String>(prefs.getStringSet(KEY_BOOKS, new HashSet<String>()));
		books.add(bookId);
		prefs.edit().putStringSet(KEY_BOOKS, books).apply();
	}

	public static synchronized boolean isAutoBuyBook(String bookId) {
		return ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getStringSet(KEY_BOOKS, new HashSet<String>()).contains(bookId);
	}
}
