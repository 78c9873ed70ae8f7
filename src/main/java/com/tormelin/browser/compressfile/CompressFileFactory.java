package com.tormelin.browser.compressfile;

import java.util.Locale;

public class CompressFileFactory {
	/** The archive at path by its ending (.zip or .rar); null for any other file. */
	public static CompressFileEntry create(String path) {
		if (path == null) {
			return null;
		}
		String lower = path.toLowerCase(Locale.ENGLISH);
		if (lower.endsWith(".zip")) {
			return new ZipCompressFile(path);
		}
		if (lower.endsWith(".rar")) {
			return new RarCompressFile(path);
		}
		return null;
	}

	public static CompressFileEntry open(String path) {
		return create(path);
	}
}
