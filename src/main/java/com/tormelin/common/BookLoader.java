package com.tormelin.common;

import com.tormelin.bookread.book.Book;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/**
 * Gets an online book: from the parameters of its action url, or from the info file that was
 * saved beside its chapters.
 */
public class BookLoader {

	/**
	 * The book that an action url names by its parameters bookid, bookname (or name), siteid,
	 * chapterurl and restype, in any letter case. Never null.
	 */
	public static Book parseBook(String url) {
		Book book = new Book();
		if (url == null) {
			return book;
		}
		for (Map.Entry<String, String> param : NetWriter.splitParameters(url).entrySet()) {
			String key = param.getKey() == null ? "" : param.getKey().toLowerCase(Locale.ROOT);
			String value = param.getValue();
			if (key.equals("bookid")) {
				book.setBookId(value);
			} else if (key.equals("bookname") || key.equals("name")) {
				book.setName(value);
			} else if (key.equals("siteid")) {
				book.setSiteId(value);
			} else if (key.equals("chapterurl")) {
				book.setChapterUrl(value);
			} else if (key.equals("restype")) {
				book.setResType(value);
			}
		}
		return book;
	}

	public static Book load(String url) {
		return parseBook(url);
	}

	public static Book getBook(String url) {
		return parseBook(url);
	}

	public static Book fromUrl(String url) {
		return parseBook(url);
	}

	/**
	 * The saved book: nameOrPath is its info file, or the name of the book whose folder holds one
	 * (/download/&lt;name&gt;/info). Null when there is none.
	 */
	public static Book loadBook(String nameOrPath) {
		if (nameOrPath == null) {
			return null;
		}
		File file = new File(nameOrPath);
		if (file.isDirectory()) {
			file = new File(file, "info");
		}
		if (!file.isFile()) {
			file = new File(StoragePaths.getAbsolutePath("/download/" + Utils.getRegexMatch(nameOrPath) + "/info"));
		}
		return Book.open(file);
	}
}
