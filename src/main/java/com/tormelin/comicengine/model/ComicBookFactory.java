package com.tormelin.comicengine.model;

import android.content.Context;

/**
 * The book of a reader opened without a book id: no id, so no contents and no chapters.
 */
public class ComicBookFactory {

	public static ComicBook create(Context context) {
		return new ComicBook(context, "", "");
	}
}
