package com.tormelin.browser.compressfile;

import org.apache.tools.zip.ZipEntry;

public class ArchiveUtils {
	/** Picks the entries of a zip that ZipCompressFile.listEntries(filter) returns. */
	public interface EntryFilter {
		boolean isTextFile(ZipEntry entry);
	}
}
