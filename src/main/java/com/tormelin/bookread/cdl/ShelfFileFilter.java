package com.tormelin.bookread.cdl;

import com.tormelin.bookshelf.BookShelfFileFilter;
import java.io.File;
import java.io.FileFilter;

/**
 * Lets through the files and folders that the shelf shows or keeps.
 */
class ShelfFileFilter implements FileFilter {
	final BookShelfFileFilter filter;

	ShelfFileFilter(BookShelfFileFilter filter) {
		this.filter = filter;
	}

	@Override
	public boolean accept(File file) {
		return filter.filterType(file) != BookShelfFileFilter.BookShelfFilterTypes.NoNeed;
	}
}
