package com.tormelin.bookshelfdb;

import java.io.File;
import java.io.FileFilter;

/**
 * The cached cover files in the shelf's cover folder, which BookShelfDbHelper deletes when its
 * table is rebuilt.
 */
class ShelfFileFilter implements FileFilter {
	final BookShelfDbHelper owner;

	ShelfFileFilter(BookShelfDbHelper owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(File file) {
		return file.isFile();
	}
}
