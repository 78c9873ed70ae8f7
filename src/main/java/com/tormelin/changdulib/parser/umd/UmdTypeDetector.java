package com.tormelin.changdulib.parser.umd;

import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;

import java.io.File;

/**
 * Tells the kind of a UMD file and writes its text out where the reader reads it
 * (/temp/&lt;name&gt;.txt).
 */
public class UmdTypeDetector {

	/** Not a UMD file, or one that can't be read. */
	public static final int TYPE_INVALID = 0;

	public static final int TYPE_TEXT = 1;

	public static final int TYPE_CARTOON = 2;

	/** Parses the file with parser: TYPE_TEXT, TYPE_CARTOON or TYPE_INVALID. */
	public static int detectType(String path, BookFile parser) {
		try {
			if (path == null || !parser.parse(path))
				return TYPE_INVALID;
		} catch (Exception e) {
			Logger.error(e);
			return TYPE_INVALID;
		}
		return parser.getBookType() == BookFile.BookType.BookType_Cartoon ? TYPE_CARTOON : TYPE_TEXT;
	}

	/** The path (relative to the app's folder) where the text of the book at path goes. */
	public static String getTextPath(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return "/temp/" + (dot > 0 ? name.substring(0, dot) : name) + ".txt";
	}

	/** Writes the text of a parsed text book to its text path; false for a cartoon or on failure. */
	public static boolean exportContent(String path, BookFile parser) {
		if (parser.getBookType() != BookFile.BookType.BookType_Text)
			return false;
		String textPath = StoragePaths.getAbsolutePath(getTextPath(path));
		File parent = new File(textPath).getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		try {
			return parser.exportPage(textPath, 0);
		} catch (Exception e) {
			Logger.error(e);
			return false;
		}
	}
}
