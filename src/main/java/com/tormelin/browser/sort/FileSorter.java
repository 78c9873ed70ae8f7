package com.tormelin.browser.sort;

import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;

import java.io.File;
import java.util.Comparator;

/**
 * An order of the file browser and the shelf (BookFileOpener.getSorter picks it from the sort
 * setting). It compares files and shelf items, folders before files; release drops what it
 * looked up.
 */
public abstract class FileSorter<T> implements Comparator<T> {

	static boolean isFolder(Object o) {
		if (o instanceof File) {
			return ((File) o).isDirectory();
		}
		if (o instanceof BookShelfItem) {
			BookShelfItem item = (BookShelfItem) o;
			return item.isClass() || item.isDirectory();
		}
		return false;
	}

	static String pathOf(Object o) {
		if (o instanceof File) {
			return ((File) o).getAbsolutePath();
		}
		if (o instanceof BookShelfItem) {
			return ((BookShelfItem) o).absolutePath;
		}
		return o == null ? "" : o.toString();
	}

	@Override
	public int compare(T lhs, T rhs) {
		boolean f1 = isFolder(lhs);
		boolean f2 = isFolder(rhs);
		if (f1 != f2) {
			return f1 ? -1 : 1;
		}
		return compareItems(lhs, rhs);
	}

	/** The order within folders and within files. */
	protected abstract int compareItems(T lhs, T rhs);

	public void release() {
	}
}
