package com.tormelin.bookshelfdb;

/**
 * The image cache's place among the databases of DbManager. Images are cached as files by the
 * image loader, so this holds no table of its own and closing it releases nothing.
 */
public class ImageCacheDb {

	public void closeDatabase() {
	}
}
