package com.tormelin.changdulib.shelf.model;

import android.graphics.drawable.Drawable;

/**
 * An entry that a shelf-like list shows (bookmark, favourite book, reading history):
 * its cover, title, file and sort key.
 */
public interface ShelfItem {

	int getTypeId();

	void setCover(Drawable drawable);

	Drawable getCover();

	int getItemType();

	boolean isBook();

	String getCoverPath();

	String getTitle();

	String getFileName();

	String getDescription();

	int getSortType();
}
