package com.tormelin.setting;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfPaths;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.util.file.FileBytes;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Clears the app's caches: downloads, temporary files (but those of the books on the shelf) and
 * cover pictures. The screen lists the cache folders with their
 * sizes, asks, then shows the progress and closes when done. The book that the reader has open
 * (mainDir, subDir) is never touched.
 */
public class ClearCacheActivity extends BaseActivity {

	/** The reader's open book, handed in as extras; its files stay. */
	public static final String EXTRA_MAIN_DIR = "mainDir";
	public static final String EXTRA_SUB_DIR = "subDir";

	/**
	 * The cache folders under the app folder, in the order of CacheFileFilter's rules: downloads
	 * (but the plug-ins, libraries and the start picture), temporary files (but those of the
	 * shelf's books), and covers (but default.jpg).
	 */
	static final String[] CACHE_DIRS = {"/download", "/temp", "/covers"};

	static long totalSize;
	static long clearedSize;
	/** Scratch file of CacheFileFilter. */
	static File tempFile;
	/** Shelf keys and paths of the books on the shelf. */
	static HashMap<String, String> keepMap = new HashMap<String, String>();
	/** True while one folder is being cleared. */
	static volatile boolean clearing;

	ListView cacheList;
	FileBytes.FileCleanListener progressCallback = new ClearCacheProgressCallback(this);
	String mainDir;
	String subDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clear_cache);
		mainDir = getIntent().getStringExtra(EXTRA_MAIN_DIR);
		subDir = getIntent().getStringExtra(EXTRA_SUB_DIR);
		ClearCacheClickListener listener = new ClearCacheClickListener(this);
		findViewById(R.id.btn_clear_cancle).setOnClickListener(listener);
		findViewById(R.id.btn_clear_ok).setOnClickListener(listener);
		findViewById(R.id.btn_pg_cancel).setOnClickListener(listener);
		cacheList = (ListView) findViewById(R.id.cache_list);
		ArrayList<String> rows = new ArrayList<String>();
		for (String path : getCachePath()) {
			rows.add(path + "  " + (sizeOf(path) / 1024) + " KB");
		}
		cacheList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	static LinkedList<String> getCachePath() {
		LinkedList<String> paths = new LinkedList<String>();
		for (String dir : CACHE_DIRS) {
			paths.add(StoragePaths.getAbsolutePath(dir));
		}
		return paths;
	}

	static FileFilter getCacheFilter(String path, String mainDir, String subDir) {
		return new CacheFileFilter(mainDir, subDir, CACHE_DIRS, path);
	}

	static void startClearing() {
		clearing = true;
	}

	static void finishClearing() {
		clearing = false;
	}

	/** Sets the progress back and measures what there is to clear; the shelf's books are kept. */
	final void resetState() {
		clearedSize = 0;
		keepMap.clear();
		File[] books = new File(StoragePaths.getRootPath()).listFiles();
		if (books != null) {
			for (File book : books) {
				if (book.isFile()) {
					keepMap.put(BookShelfPaths.toShelfKey(book.getName()), book.getAbsolutePath());
					keepMap.put(book.getAbsolutePath(), book.getAbsolutePath());
				}
			}
		}
		long size = 0;
		for (String path : getCachePath()) {
			File[] files = FileBytes.listFiles(new File(path), getCacheFilter(path, mainDir, subDir), true);
			if (files != null) {
				for (File file : files) {
					if (file.isFile()) {
						size += file.length();
					}
				}
			}
		}
		totalSize = size;
	}

	private static long sizeOf(String path) {
		long size = 0;
		File[] files = FileBytes.listFiles(new File(path), null, true);
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					size += file.length();
				}
			}
		}
		return size;
	}
}
