package com.tormelin.browser.sort;

import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;
import com.tormelin.bookshelfdb.DbManager;

import java.util.HashMap;

/**
 * Sort setting 2: by the time a book was last read, newest first; books never read keep the
 * file's own time.
 */
public class LibTimeSorter extends FileSorter<Object> {
	private final HashMap<String, Long> times = new HashMap<String, Long>();

	private long timeOf(Object o) {
		if (o instanceof BookShelfItem && ((BookShelfItem) o).readTime > 0) {
			return ((BookShelfItem) o).readTime;
		}
		String path = pathOf(o);
		Long time = times.get(path);
		if (time == null) {
			BookShelfItem item = DbManager.getBookCacheDb().findByPath(path);
			time = item != null && item.readTime > 0 ? item.readTime : new java.io.File(path).lastModified();
			times.put(path, time);
		}
		return time;
	}

	@Override
	protected int compareItems(Object lhs, Object rhs) {
		long t1 = timeOf(lhs);
		long t2 = timeOf(rhs);
		return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
	}

	@Override
	public void release() {
		times.clear();
	}
}
