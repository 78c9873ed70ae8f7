package com.tormelin.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;
import com.tormelin.bookshelfdb.BookShelfDbHelper;
import com.tormelin.bookshelfdb.BookmarkDao;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.browser.sort.FileSorter;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.TextConverter;

import java.io.File;
import java.io.FileFilter;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static helpers of the shelf: where the shelf keeps the covers of its books, the names it shows
 * for them, and the record keeping when a book is moved, renamed or deleted.
 */
public class BookShelfPaths {

	/** The generated shelf covers (folder covers and cached book covers). */
	private static final String COVER_DIR = "/covers";

	/** Cover images that come with a book (downloaded with it or taken from the book file). */
	private static final String BOOK_COVER_DIR = "/temp/covers/";

	private static final String[] IMAGE_SUFFIXES = { ".jpg", ".jpeg", ".png", ".bmp", ".gif" };

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String md5(String text) {
		if (text == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (Exception e) {
			return Integer.toHexString(text.hashCode());
		}
	}

	public static String hashString(String text) {
		return md5(text);
	}

	public static File getCoverDir() {
		File dir = new File(StoragePaths.getAbsolutePath(COVER_DIR));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** The folder whose cached covers BookShelfDbHelper clears when its table is rebuilt. */
	public static File getShelfDir() {
		return getCoverDir();
	}

	/** The cached shelf cover of a book: covers dir + md5 of the lower-case path + ".bpt". */
	public static String getCoverPath(String bookPath) {
		return getCoverDir().getAbsolutePath() + '/' + md5(bookPath == null ? "" : bookPath.toLowerCase()) + ".bpt";
	}

	/** Where the cover image that belongs to a book file is kept. */
	public static String getShelfPath(String bookPath) {
		return StoragePaths.getAbsolutePath(BOOK_COVER_DIR + md5(bookPath == null ? "" : bookPath.toLowerCase()) + ".jpg");
	}

	/** The same cover file as getShelfPath: the ndl book's cover follows the book it becomes. */
	public static String getNdbPath(String bookPath) {
		if (TextUtils.isEmpty(bookPath)) {
			return null;
		}
		return getShelfPath(bookPath);
	}

	/** A decodable cover image for the book: the book itself when it is an image, else its cover file; null when there is none. */
	public static String getBookFilePath(String bookPath) {
		if (TextUtils.isEmpty(bookPath)) {
			return null;
		}
		String lower = bookPath.toLowerCase();
		for (String suffix : IMAGE_SUFFIXES) {
			if (lower.endsWith(suffix)) {
				return new File(bookPath).exists() ? bookPath : null;
			}
		}
		String cover = getShelfPath(bookPath);
		return cover != null && new File(cover).exists() ? cover : null;
	}

	public static boolean isValidPath(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	/** The first cover file whose name starts with "_" + prefix, as a full path; null when none. */
	public static String findCoverFile(String prefix, String[] fileNames) {
		if (fileNames == null || prefix == null) {
			return null;
		}
		String head = "_" + prefix;
		for (String name : fileNames) {
			if (name != null && name.startsWith(head)) {
				return getCoverDir().getAbsolutePath() + '/' + name;
			}
		}
		return null;
	}

	/** A file name made from a url. */
	public static String toFileName(String url) {
		return md5(url);
	}

	public static String getCoverFileName(String url) {
		return toFileName(url) + ".jpg";
	}

	/** The key under which the reader keeps the page cache of a book (its id, web name or path). */
	public static String getCacheKey(String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		return md5(id);
	}

	public static String getCacheName(String id) {
		return getCacheKey(id);
	}

	/** The name that the shelf shows for a file: no folder, no suffix. */
	public static String getDisplayName(String fileName) {
		if (fileName == null) {
			return "";
		}
		String name = fileName.substring(fileName.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** A bookmark title without the suffix of the book file. */
	public static String formatTitle(String title) {
		if (title == null) {
			return "";
		}
		int dot = title.lastIndexOf('.');
		if (dot > 0 && dot >= title.length() - 5 && title.indexOf(' ', dot) < 0) {
			return title.substring(0, dot);
		}
		return title;
	}

	public static String toShelfKey(String fileName) {
		return getDisplayName(fileName);
	}

	/** The path of the book that a desktop shortcut of it opens. */
	public static String getShortcutTarget(String path) {
		return new File(path).getAbsolutePath();
	}

	/** Shows the name of a shelf item in its label, at most width pixels wide; blank leaves it empty. */
	public static void setBookName(BookShelfItem item, TextView view, int width, boolean blank) {
		if (view == null) {
			return;
		}
		if (width > 0) {
			view.setMaxWidth(width);
		}
		if (blank || item == null) {
			view.setText("");
			return;
		}
		String name = TextUtils.isEmpty(item.fileName) ? getDisplayName(item.absolutePath) : item.fileName;
		if (AppConfig2.flagBf) {
			name = TextUtils.isEmpty(item.fileName_traditional) ? TextConverter.getInstance().convert(name) : item.fileName_traditional;
		}
		view.setText(name);
	}

	public static void setBookName(BookShelfItem item, TextView view, int width) {
		setBookName(item, view, width, false);
	}

	public static int indexOf(List<BookShelfItem> items, BookShelfItem item) {
		return items == null ? -1 : items.indexOf(item);
	}

	/** Folders first, then files, each keeping its order. */
	public static ArrayList<BookShelfItem> mergeSorted(List<BookShelfItem> folders, List<BookShelfItem> files) {
		ArrayList<BookShelfItem> items = new ArrayList<BookShelfItem>();
		if (folders != null) {
			items.addAll(folders);
		}
		if (files != null) {
			items.addAll(files);
		}
		return items;
	}

	/**
	 * The items of one class in the shelf's sort order (ReadSettings' sort mode: name, shelf time,
	 * read time), its folders first or last as the folder setting says (0 first).
	 */
	public static ArrayList<BookShelfItem> sortItems(ArrayList<BookShelfItem> items, String bookClass) {
		FileSorter<Object> sorter = null;
		try {
			// the sorter knows the shelf by its folder on the storage
			sorter = BookFileOpener.getSorter(bookClass.replace(AppConfig2.rootTitle, StoragePaths.getRootPath()),
					ReadSettings.getInstance().getSortMode());
			Collections.sort(items, sorter);
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (sorter != null) {
				sorter.release();
			}
		}
		ArrayList<BookShelfItem> folders = new ArrayList<BookShelfItem>();
		ArrayList<BookShelfItem> files = new ArrayList<BookShelfItem>();
		for (BookShelfItem item : items) {
			if (item.isClass() || item.isDirectory()) {
				folders.add(item);
			} else {
				files.add(item);
			}
		}
		return ReadSettings.getInstance().getSortByFolder() == 1 ? mergeSorted(files, folders) : mergeSorted(folders, files);
	}

	/** The folders of the current class that the selected items can be moved into. */
	public static List<BookShelfItem> buildEditItems(List<BookShelfItem> selected, String currentFolder) {
		ArrayList<BookShelfItem> folders = new ArrayList<BookShelfItem>();
		ArrayList<BookShelfItem> items = BookShelfItemHelper.getItemsOfClass(currentFolder);
		if (items != null) {
			for (BookShelfItem item : items) {
				if (item.isClass() && (selected == null || !selected.contains(item))) {
					folders.add(item);
				}
			}
		}
		return folders;
	}

	/** Moves an item into another class (folder); a folder takes its sub items along. */
	public static void moveToClass(BookShelfItem item, String newClass, BookShelfDbHelper dao) {
		if (item == null || newClass == null) {
			return;
		}
		if (item.isClass()) {
			String oldClass = item.getSubBookClass();
			String oldPath = item.absolutePath;
			item.bookClass = newClass;
			if (!item.isDirectory()) {
				item.absolutePath = newClass + "/" + item.fileName;
			}
			BookShelfItemHelper.moveItem(item, oldClass, oldPath);
		} else {
			item.bookClass = newClass;
			dao.updateBookClass(item.absolutePath, newClass);
		}
	}

	/** After a folder got a new name: its record and the class of everything in it follow. */
	public static void renameClass(BookShelfItem item, String oldClass, String oldAbsolutePath) {
		BookShelfItemHelper.moveItem(item, oldClass, oldAbsolutePath);
	}

	/** Renames the file of a shelf item and moves its records (shelf, bookmarks, downloads, history). */
	public static void moveFile(BookShelfItem item, String oldPath, String newPath, List<Object> dataSources) {
		new RenameBookTask(oldPath, newPath, item, dataSources).execute();
	}

	/** The cached cover of a book, which follows the book when it is renamed. */
	public static File getTempFileFor(File book) {
		return new File(getCoverPath(book.getAbsolutePath()));
	}

	/** Moves the covers of oldBook to the names of newBook. */
	public static void moveFileTo(File newBook, File oldBook) {
		File cover = getTempFileFor(oldBook);
		if (cover.exists()) {
			cover.renameTo(getTempFileFor(newBook));
		}
		File image = new File(getShelfPath(oldBook.getAbsolutePath()));
		if (image.exists()) {
			image.renameTo(new File(getShelfPath(newBook.getAbsolutePath())));
		}
	}

	/** Saves a chosen cover: an index of -1 or lower is the book's own cover (type 0), any other a built-in one (type 2). */
	public static void saveCover(String path, int coverIndex, BookShelfDbHelper dao) {
		dao.updateCoverInfo(path, coverIndex, coverIndex > -1 ? 2 : 0);
	}

	/** Deletes the cached covers of a book. */
	public static void removePath(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		new File(getCoverPath(path)).delete();
		new File(getShelfPath(path)).delete();
	}

	/** Takes a file off the shelf before it is deleted. */
	public static void releaseFile(Activity activity, File file) {
		String path = file.getAbsolutePath();
		BookShelfItemHelper.removeItem(path, true);
		removePath(path);
	}

	/** Deletes a book file with its shelf item, covers, bookmarks and history. */
	public static void deleteNdlBook(File file, BookmarkDao bookmarkDao, HistoryDb historyDb) {
		if (file == null) {
			return;
		}
		String path = file.getAbsolutePath();
		deleteRecords(path, bookmarkDao, historyDb);
		if (file.isFile()) {
			file.delete();
		}
	}

	/** Takes an item off the shelf with its covers, bookmarks and history; deleteFile also deletes the book file. */
	public static void writeItem(BookShelfItem item, BookmarkDao bookmarkDao, HistoryDb historyDb, boolean deleteFile) {
		if (item == null) {
			return;
		}
		deleteRecords(item.absolutePath, bookmarkDao, historyDb);
		if (deleteFile && item.isFile()) {
			File file = item.getItemFile();
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	private static void deleteRecords(String path, BookmarkDao bookmarkDao, HistoryDb historyDb) {
		BookShelfItemHelper.removeItem(path, true);
		removePath(path);
		if (bookmarkDao != null) {
			bookmarkDao.deleteByPath(path);
		}
		if (historyDb != null) {
			historyDb.deleteHistory(path);
		}
	}

	/** Adds the book files under dir that the filter passes and the shelf lacks; true when one was added. */
	public static Boolean scanShelf(File dir, FileFilter filter) {
		if (dir == null || !dir.isDirectory()) {
			return Boolean.FALSE;
		}
		BookShelfDbHelper dao = DbManager.getBookCacheDb();
		boolean added = false;
		File[] files = dir.listFiles(filter);
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					added |= scanShelf(file, filter).booleanValue();
				} else if (!dao.containsPath(file.getAbsolutePath())) {
					BookShelfItemHelper.markFileNew(file);
					added = true;
				}
			}
		}
		return Boolean.valueOf(added);
	}

	/** The editor's shortcut button: puts a desktop shortcut of the shelf item on the home screen. */
	public static void showShelfInfo(Activity activity, BookShelfItem item) {
		if (activity == null || item == null) {
			return;
		}
		new CreateItemShortcutRunnable(activity, item).run();
	}

	/** Whether the shelf holds any book yet. */
	public static boolean exists(Context context) {
		ArrayList<BookShelfItem> items = DbManager.getBookCacheDb().queryAll();
		return items != null && !items.isEmpty();
	}

	/** Makes the folders that the shelf writes to. */
	public static void prepare(Context context) {
		new File(StoragePaths.getRootPath()).mkdirs();
		getCoverDir();
	}

	/** Reloads the shelf's cached item flags from its database. */
	public static void refresh(Context context) {
		BookShelfItemHelper.loadCache();
	}
}
