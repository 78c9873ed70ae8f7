package com.tormelin.browser.compressfile;

import java.util.ArrayList;

/**
 * An archive that a book may come in. The lists hold entry names (directories left out) in the
 * archive's order; each call gives a new list that the caller may sort.
 */
public abstract class CompressFileEntry {
	protected final String path;

	protected CompressFileEntry(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/** Null when the archive cannot be read. */
	public abstract ArrayList<String> getEntryNames();

	public ArrayList<String> getFileList() {
		return getEntryNames();
	}
}
