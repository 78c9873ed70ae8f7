package com.tormelin.browser.comparator;

import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.browser.sort.FileSorter;
import com.tormelin.setting.ReadSettings;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the files of one folder as the file browser shows them, by the sort setting.
 */
public class FileSortComparator implements Comparator<File> {
	private FileSorter<Object> sorter;

	@Override
	public int compare(File lhs, File rhs) {
		if (sorter == null) {
			File parent = lhs.getParentFile();
			sorter = BookFileOpener.getSorter(parent == null ? "" : parent.getAbsolutePath(),
					ReadSettings.getInstance().getSortType());
		}
		return sorter.compare(lhs, rhs);
	}
}
