/*
 * A filename filter that rejects every entry when the directory argument is a file, and rejects
 * names that Utils.isCustomColorLabel matches.
 */
package com.tormelin.bookread.text;

import com.tormelin.util.Utils;

import java.io.File;
import java.io.FilenameFilter;

class FolderFilter implements FilenameFilter {
	final TextViewerActivity activity;

	FolderFilter(TextViewerActivity a) {
		activity = a;
	}

	@Override
	public boolean accept(File dir, String filename) {
		if (dir.isFile()) {
			return false;
		}
		if (Utils.isCustomColorLabel(filename)) {
			return false;
		}
		return true;
	}
}
