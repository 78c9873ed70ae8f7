package com.tormelin.browser.sort;

import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sort setting 1: by the time a book came onto the shelf, newest first. The times of the given
 * files (or of the files in the given folder) are looked up once.
 */
public class NameSorter extends FileSorter<Object> {
	private final HashMap<String, Long> times = new HashMap<String, Long>();

	public NameSorter(String folder) {
		File[] files = folder == null ? null : new File(folder).listFiles();
		load(files);
	}

	public NameSorter(File[] files) {
		load(files);
	}

	public NameSorter(ArrayList<File> files) {
		load(files == null ? null : files.toArray(new File[files.size()]));
	}

	private void load(File[] files) {
		if (files != null) {
			for (File file : files) {
				times.put(file.getAbsolutePath(), BookShelfItemHelper.getCreateTime(file.getAbsolutePath()));
			}
		}
	}

	private long timeOf(Object o) {
		if (o instanceof BookShelfItem) {
			return ((BookShelfItem) o).createTime;
		}
		String path = pathOf(o);
		Long time = times.get(path);
		if (time == null) {
			time = BookShelfItemHelper.getCreateTime(path);
			times.put(path, time);
		}
		return time;
	}

	@Override
	protected int compareItems(Object lhs, Object rhs) {
		long t1 = timeOf(lhs);
		long t2 = timeOf(rhs);
		return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
	}

	@Override
	public void release() {
		times.clear();
	}
}
