package com.tormelin.bookread.epub;

import com.tormelin.changdulib.util.storage.StoragePaths;

/**
 * Paths of an EPUB's extracted files, and release of the parsed books when the reader closes.
 */
public class EpubHelper {

	private EpubHelper() {
	}

	/**
	 * The extracted package document of the book at path, or null when it is not parsed.
	 */
	public static String getIndexXmlPath(String path) {
		EpubItem item = EpubParser.parse(path);
		if (item == null) {
			return null;
		}
		return StoragePaths.getAbsolutePath("temp/" + item.getBookDir() + item.getOpfPath());
	}

	public static void release() {
		EpubParser.clear();
	}
}
