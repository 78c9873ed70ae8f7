package com.tormelin.zone.search;

import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.favorite.model.HistoryItem;

/**
 * One row of the search screen's suggestion list. The type tells what data holds: a keyword
 * String, a store link (PortalItem_Style4), a shelf book (BookShelfItem, also in shelfItem), or
 * nothing for the footer and the fold rows.
 */
public class SearchItem {

	/** The footer that clears the keyword history. */
	public static final int TYPE_CLEAR_HISTORY = 0;
	/** A keyword that the store suggests. */
	public static final int TYPE_KEYWORD = 0x1000;
	/** A keyword searched before. */
	public static final int TYPE_HISTORY = 0x1001;
	/** A link of the store (PortalItem_Style4). */
	public static final int TYPE_LINK = 0x1100;
	/** A book on the shelf. */
	public static final int TYPE_SHELF = 0x10000;
	/** Shelf books are folded: a click shows them all. */
	public static final int TYPE_EXPAND = 0x100100;
	/** Shelf books are all shown: a click folds them. */
	public static final int TYPE_COLLAPSE = 0x110100;

	public int type;
	public Object data;
	/** The label of the group the row belongs to (shelf, store), or null. */
	public String group;
	public BookShelfItemHelper.BookShelfItem shelfItem;
	/** The reading record of a shelf book, when it has one. */
	public HistoryItem record;

	public SearchItem(int type, Object data) {
		this.type = type;
		this.data = data;
	}
}
