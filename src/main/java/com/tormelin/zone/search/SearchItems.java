package com.tormelin.zone.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.thirdpart.HotWordCache;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Opens the search screen and builds the rows of its suggestion list. Searched keywords are kept
 * in the search history database.
 */
public class SearchItems {

	/**
	 * Opens the search with the given extras ("keyword" starts a search at once). A search screen
	 * in front takes them itself.
	 */
	public static void open(Activity activity, Bundle bundle) {
		if (activity == null || SearchEventManager.getInstance().dispatch(bundle)) {
			return;
		}
		AbstractActivityGroup.ActivityGroupHelper.startActivityInGroup(activity, SearchActivity.class, bundle,
				Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}

	/**
	 * The keywords searched before that contain prefix, all of them for an empty one. Never null.
	 */
	public static String[] getHistoryKeywords(String prefix) {
		String[] keywords = HotWordCache.querySuggestions(TextUtils.isEmpty(prefix) ? null : prefix);
		return keywords != null ? keywords : new String[0];
	}

	public static void saveKeyword(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			DbManager.getSearchHistoryDb().saveHistory(keyword);
		}
	}

	public static void clearHistory() {
		DbManager.getSearchHistoryDb().clearHistory();
	}

	/**
	 * The keywords of the local keyword table that contain the keyword.
	 */
	public static String[] getSuggestKeywords(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			return null;
		}
		return DbManager.getSearchLocalDb().queryContents(keyword);
	}

	/**
	 * One row of the given type for each non-empty keyword.
	 */
	public static ArrayList<SearchItem> toItems(int type, String[] keywords) {
		ArrayList<SearchItem> items = new ArrayList<SearchItem>();
		if (keywords != null) {
			for (String keyword : keywords) {
				if (!TextUtils.isEmpty(keyword)) {
					items.add(new SearchItem(type, keyword));
				}
			}
		}
		return items;
	}

	public static SearchItem createFooterItem() {
		return new SearchItem(SearchItem.TYPE_CLEAR_HISTORY, null);
	}

	/**
	 * At most maxSize rows; a footer that would be cut off stays as the last row.
	 */
	public static List<SearchItem> trimToSize(List<SearchItem> items, int maxSize) {
		if (items == null || maxSize <= 0 || items.size() <= maxSize) {
			return items;
		}
		ArrayList<SearchItem> trimmed = new ArrayList<SearchItem>(items.subList(0, maxSize));
		SearchItem last = items.get(items.size() - 1);
		if (last.type == SearchItem.TYPE_CLEAR_HISTORY) {
			trimmed.set(maxSize - 1, last);
		}
		return trimmed;
	}

	/**
	 * The shelf books that match, under the shelf group label.
	 */
	public static LinkedList<SearchItem> buildShelfItems(List<BookShelfItemHelper.BookShelfItem> books, String group) {
		LinkedList<SearchItem> items = new LinkedList<SearchItem>();
		if (books != null) {
			for (BookShelfItemHelper.BookShelfItem book : books) {
				if (book != null) {
					SearchItem item = new SearchItem(SearchItem.TYPE_SHELF, book);
					item.shelfItem = book;
					item.group = group;
					items.add(item);
				}
			}
		}
		return items;
	}

	/**
	 * The store rows under the store group label: the server's links first, then its words and the
	 * local suggestions, each keyword once.
	 */
	public static ArrayList<SearchItem> buildStoreItems(String[] suggestions, String[] words, ProtocolData.PortalForm linkForm,
			String group) {
		ArrayList<SearchItem> items = new ArrayList<SearchItem>();
		if (linkForm != null && linkForm.dataItemList != null) {
			for (ProtocolData.PortalItem_BaseStyle style : linkForm.dataItemList) {
				if (style instanceof ProtocolData.PortalItem_Style4) {
					items.add(new SearchItem(SearchItem.TYPE_LINK, style));
				}
			}
		}
		ArrayList<String> keywords = new ArrayList<String>();
		addKeywords(keywords, words);
		addKeywords(keywords, suggestions);
		items.addAll(toItems(SearchItem.TYPE_KEYWORD, keywords.toArray(new String[keywords.size()])));
		for (SearchItem item : items) {
			item.group = group;
		}
		return items;
	}

	private static void addKeywords(ArrayList<String> keywords, String[] source) {
		if (source != null) {
			for (String keyword : source) {
				if (!TextUtils.isEmpty(keyword) && !keywords.contains(keyword)) {
					keywords.add(keyword);
				}
			}
		}
	}

	/**
	 * The rows shown, at most maxRows of them; with no rows, the history with its footer.
	 */
	public static List<SearchItem> buildDisplayItems(List<SearchItem> items, int maxRows) {
		if (items == null || items.isEmpty()) {
			items = toItems(SearchItem.TYPE_HISTORY, getHistoryKeywords(""));
			if (!items.isEmpty()) {
				items.add(createFooterItem());
			}
		}
		return trimToSize(items, maxRows);
	}
}
