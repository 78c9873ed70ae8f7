package com.tormelin.bookread.text.model;

import com.tormelin.favorite.model.HistoryItem;
import java.io.File;

/**
 * A book found by the shelf scan: either a read record or a file on the card.
 */
public class BookItem {
	public final HistoryItem historyItem;
	public final File file;

	public BookItem(HistoryItem historyItem, File file) {
		this.historyItem = historyItem;
		this.file = file;
	}
}
