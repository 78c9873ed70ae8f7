/*
 * Supplies bookshelf contents and view state: the item list, edit mode, a string-keyed map of
 * integer update values, per-item download data and the activity's display info.
 */
package com.tormelin.bookshelf;

import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;
import com.tormelin.download.DownloadData;

import java.util.List;
import java.util.Map;

/**
 * 书架数据源
 */
public interface BookShelfDataSource {
	/**
	 * 数据集合
	 */
	List<BookShelfItem> getBookshelfItems();
	/**
	 * 编辑模式
	 */
	boolean isEditMode();
	Map<String, Integer> getNewUpdateMap();
	
	DownloadData getDownLoadData(BookShelfItem item);
	
	BookShelfActivity.DisplayInfo get_tmpDisplayInfo();
}
