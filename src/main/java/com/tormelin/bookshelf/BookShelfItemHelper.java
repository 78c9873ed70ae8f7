/*
 * Stores bookshelf items in a database through dao and mirrors each path's flag, create time and
 * book id in static maps, so that repeated lookups skip the database. Most methods that change an
 * item write its row first and then call setFlag. setFlag updates flagCache and, for any path that
 * CdlUtil.isNdlFile accepts, also cdlFlagCache. loadCache refills the maps from every row, and
 * lookups such as hasItem and queryCreateTime read the database on a cache miss and store what
 * they find. getOrCreateItem turns a file on disk into a new item, reading CDL or EPUB metadata,
 * and the batch writers lock on dao while they run their transactions.
 */
package com.tormelin.bookshelf;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.bookread.cdl.CdlFile;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookread.epub.EpubBookInfo;
import com.tormelin.bookread.epub.EpubItem;
import com.tormelin.bookread.epub.EpubParser;
import com.tormelin.bookshelfdb.BookShelfDbHelper;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.ResourceTypeParser;
import com.tormelin.zone.search.SearchItem;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Executor;

public class BookShelfItemHelper {
	public static final String KEY_ITEM_INIT = "bookshelf_item_init";
	public static final String KEY_ITEM_COUNT = "bookshelf_item_count";

	public static final int COVER_WIDTH = 960;
	/**
	 * Passed as the file type to CdlUtil.downloadAndSaveBook by addCommentBooks and
	 * addDownloadItem.
	 */
	public static final int cdlFileType = 5;

	/**
	 * These values go into BookShelfItem.fileType, and isFile, isClass and isDownLoadItem compare
	 * against them; getOrCreateItem sets TYPE_FILE for files and TYPE_CLASS for directories.
	 */
	public static final int TYPE_FILE = 0;
	public static final int TYPE_CLASS = 1;

	public static final int TYPE_DOWNLOAD = 2;

	/**
	 * Maps an absolute path to its item's createTime; as a Hashtable it accepts neither null keys
	 * nor null values.
	 */
	private static Hashtable<String, Long> createTimeCache = new Hashtable<String, Long>();

	/**
	 * Maps an absolute path to its flag; prepareItem and hasFlag treat a missing key as an item
	 * not yet known, and hasItem falls back to the database.
	 */
	protected static Hashtable<String, ItemFlag> flagCache = new Hashtable<String, ItemFlag>();

	/** 数据库中的数据操作类 */
	static BookShelfDbHelper dao = DbManager.getBookCacheDb();

	/**
	 * Read once when the class loads; isDefaultBook compares against it, while getDefaultBookIndex
	 * reads the resource again.
	 */
	private static String[] defaultBookNames = ApplicationInit.appContext
			.getResources().getStringArray(R.array.default_books_name);

	/** 书籍id缓存 */
	static HashMap<String, String> bookIdMap = new HashMap<String, String>();

	/**
	 * Returns the shared map itself, so changes made by the caller are seen by getBookId.
	 */
	public static HashMap<String, String> getBookIdMap() {
		return bookIdMap;
	}

	/** CDL文件标记 */
	private static Hashtable<String, ItemFlag> cdlFlagCache = new Hashtable<String, ItemFlag>();

	public static FileFilter bookFileFilter = new ListFileFilter();

	public static FileFilter folderFileFilter = new FolderFilter();

	/**
	 * Built lazily by getFileFilter and then reused.
	 */
	private static FileFilter fileFilter;

	/**
	 * Drops the cached flags and create times; loadCache fills them again.
	 */
	public static void clearCache() {
		// bookIdMap is left alone, so known book ids outlive this call.
		flagCache.clear();
		cdlFlagCache.clear();
		createTimeCache.clear();
	}

	/**
	 * 从数据库中加载到缓存
	 */
	public static void loadCache() {
		// 加载标记
		if (null == flagCache) {
			// A null map is replaced; otherwise the existing map is emptied so that rows removed
			// from the database don't linger.
			flagCache = new Hashtable<String, ItemFlag>();
		} else {
			flagCache.clear();
		}

		// 加载创建时间
		if (null == createTimeCache) {
			createTimeCache = new Hashtable<String, Long>();
		} else {
			createTimeCache.clear();
		}

		// cdlFlagCache is not cleared here, so its entries for paths that no longer have a row
		// remain until clearCdlFlags or clearCache.
		ArrayList<BookShelfItem> items = dao.queryAll();
		if (null != items && !items.isEmpty()) {
			for (BookShelfItem bookShelfItem : items) {
				// setFlag also copies the flag into cdlFlagCache for paths that CdlUtil.isNdlFile
				// accepts.
				setFlag(bookShelfItem.absolutePath, bookShelfItem.flag);

				createTimeCache.put(bookShelfItem.absolutePath,
						bookShelfItem.createTime);
				if (null != bookShelfItem) {
					// Empty ids are not stored; ids already in bookIdMap are overwritten but never
					// removed here.
					if (!TextUtils.isEmpty(bookShelfItem.bookId)) {
						bookIdMap.put(bookShelfItem.absolutePath,
								bookShelfItem.bookId);
					}
				}
			}
		}
	}

	/** 获取离线书籍id */
	public static String getBookId(String key) {
		if (null != bookIdMap) {
			// On a miss the path's row is read and its bookId cached, even when that id is empty.
			if (!bookIdMap.containsKey(key) && key.toLowerCase().endsWith("")) {
				BookShelfItem item = dao.findByPath(key);
				if (null != item) {
					bookIdMap.put(key, item.bookId);
				}
			}
			// An empty or missing id gets one more try from the CDL file itself, when
			// CdlUtil.isNdlFile accepts the path.
			if (TextUtils.isEmpty(bookIdMap.get(key))) {

				// 再次校验
				if (CdlUtil.isNdlFile(key)) {
					CdlFile cdlFile = CdlUtil.readCdlFile(key);
					if (null != cdlFile) {
						bookIdMap.put(key, cdlFile.getBookId());
					}
				}

			}
			// May return null when neither the database nor a CDL file gave an id.
			return bookIdMap.get(key);
		}
		return "";
	}

	public static final void removeBookId(String key) {
		bookIdMap.remove(key);
	}

	public static String toCacheKey(String filePath) {
		// Empty input gives null; otherwise the lowercased path goes through Utils.convertString.
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}

		return Utils.convertString(filePath.toLowerCase());
	}

	public static String getFileKey(File file) {
		// A missing file gives null instead of a key.
		if (null != file && file.exists()) {
			return toCacheKey(file.getAbsolutePath());
		}

		return null;
	}

	public static void touchItem(String fileKey, boolean isNew) {
		// Does nothing for a path already on the shelf.
		if (dao.isNotInShelf(fileKey)) {
			long now = System.currentTimeMillis();
			BookShelfItem item = getOrCreateItem(fileKey, isNew ? ItemFlag.NEW
					: ItemFlag.NONE);
			// getOrCreateItem returns null when there is no row and the file is missing.
			if (item == null) {
				return;
			}
			dao.upsertItem(item);

			setFlag(fileKey, item.flag);

			// The cache takes the time captured above, while the row keeps item.createTime, which
			// getOrCreateItem took from the existing row or from its own clock, so the two values
			// can differ.
			createTimeCache.put(fileKey, now);
		}
	}

	public static void addNewItem(String fileKey) {
		touchItem(fileKey, true);
	}

	public static boolean hasItem(String fileKey) {
		// A cached path answers without a query; a path with no row is not cached, so each later
		// miss queries again.
		boolean rc = flagCache.containsKey(fileKey);
		if (!rc) {
			BookShelfItem item = dao.findByPath(fileKey);
			if (null != item) {
				flagCache.put(fileKey, item.flag);
				rc = true;
			}
		}
		return rc;
	}

	/**
	 * Returns whether the item is marked NEW; when doScan is set, an item
	 * not yet cached is scanned in the background and marked NEW.
	 */
	public static boolean prepareItem(BookShelfItem item, boolean doScan) {
		if (TextUtils.isEmpty(item.absolutePath)) {
			return false;
		}

		File file = new File(item.absolutePath);
		if (!file.exists()) {
			return false;
		}

		// Only the first sight of a path starts a scan; once setFlag has stored NEW, later calls
		// just read the cached flag.
		if (!flagCache.containsKey(item.absolutePath)) {
			if (doScan) {
				long now = System.currentTimeMillis();

				// ItemScanTask runs on its own thread, so this method returns and marks the item
				// NEW before the scan finishes.
				new Thread(new ItemScanTask(item, file)).start();

				setFlag(item.absolutePath, ItemFlag.NEW);
				createTimeCache.put(item.absolutePath, now);

				return true;
			} else {
				return false;
			}
		}

		// Any cached flag other than NEW, including SLOP and COMMENT, gives false.
		return flagCache.get(item.absolutePath) == ItemFlag.NEW;

	}

	/**
	 * Unlike hasItem, this never queries the database, so an uncached path gives false even when
	 * its row holds the flag.
	 */
	public static boolean hasFlag(BookShelfItem item, ItemFlag flag) {
		if (TextUtils.isEmpty(item.absolutePath)) {
			return false;
		}

		File file = new File(item.absolutePath);
		if (!file.exists()) {
			return false;
		}

		if (!flagCache.containsKey(item.absolutePath)) {
			return false;
		}

		return flagCache.get(item.absolutePath) == flag;
	}

	public static long getLastModifiedTime(HashMap<String, Long> cache,
			File file) {
		// The lookup uses the absolute path as given, not toCacheKey; a result of 0 means no
		// cached or stored time, and the file's lastModified is used instead.
		long flag = queryCreateTime(file.getAbsolutePath());

		return flag == 0 ? file.lastModified() : flag;
	}

	public static final long getCreateTime(String key) {
		return queryCreateTime(key);
	}

	/**
	 * Same as queryCreateTime, but the row is read through the caller's db via dao.findByPathIn.
	 */
	public static long queryCreateTimeFromDb(String key, SQLiteDatabase db) {
		long flag = 0;
		if (!TextUtils.isEmpty(key)) {
			Long value = createTimeCache.get(key);
			if (null != value) {
				flag = value;
			} else {
				// When no row exists the method returns 0 and caches nothing.
				BookShelfItem item = dao.findByPathIn(key, db);
				if (null != item) {
					flag = item.createTime;
					createTimeCache.put(key, flag);
				}
			}
		}

		return flag;
	}

	public static long queryCreateTime(String key) {
		// Returns 0 for an empty key or when no row exists; a cache hit skips the database.
		long flag = 0;
		if (!TextUtils.isEmpty(key)) {
			Long value = createTimeCache.get(key);
			if (null != value) {
				flag = value;
			} else {
				BookShelfItem item = dao.findByPath(key);
				if (null != item) {
					flag = item.createTime;
					createTimeCache.put(key, flag);
				}
			}
		}

		return flag;
	}

	public static void updateFile(File file, boolean isNew) {
		// These overloads default bookId to null and flag to NONE.
		updateFile(file, null, isNew);
	}

	public static void updateFile(File file, String bookId, boolean isNew) {
		updateFile(file, bookId, isNew, ItemFlag.NONE);
	}

	public static void updateFile(File file, boolean isNew, ItemFlag flag) {
		updateFile(file, null, isNew, flag);
	}

	/**
	 * 将文件属性信息更新到数据
	 */
	public static void updateFile(File file, String bookId, boolean isNew,
			ItemFlag flag) {
		// Holding dao keeps this write from interleaving with batch transactions that lock on the
		// same object.
		synchronized (dao) {
			if (null != file) {
				String key = file.getAbsolutePath();
				// Only a new file gets its row written; otherwise just the flag and book id maps
				// change.
				if (isNew) {
					BookShelfItem item = getOrCreateItem(key, flag);
					dao.upsertItem(item);
				}

				setFlag(key, flag);
				// A null bookId is stored too and replaces any id known for this path.
				bookIdMap.put(key, bookId);
			}
		}
	}

	public static void resetFile(File file) {
		resetFile(file, null);
	}

	public static void resetFile(File file, String bookId) {
		synchronized (dao) {
			if (null != file) {
				String key = file.getAbsolutePath();
				// The overload taking coverType dates a newly built item one hour in the past; the
				// row is always written and its flag set to NONE.
				BookShelfItem item = getOrCreateItem(key, ItemFlag.NONE, 0);
				dao.upsertItem(item);

				setFlag(key, ItemFlag.NONE);
				bookIdMap.put(key, bookId);
			}
		}
	}

	public static void markFileNew(File file) {
		synchronized (dao) {
			if (null != file) {
				String key = file.getAbsolutePath();

				// getOrCreateItem sets NEW on an existing row in memory only, so the upsert below
				// is what saves it.
				BookShelfItem item = getOrCreateItem(key, ItemFlag.NEW);
				dao.upsertItem(item);

				setFlag(key, ItemFlag.NEW);
			}
		}
	}

	/**
	 * 批量插入文件信息
	 */
	public static void insertItems(ArrayList<BookShelfItem> items) {
		synchronized (dao) {
			if (null == items || items.isEmpty()) {
				return;
			}

			SQLiteDatabase db = null;
			try {
				// All rows go in one transaction; if any insert throws, endTransaction runs
				// without setTransactionSuccessful and the whole batch is rolled back. The caches
				// are not touched.
				db = dao.getWritableDatabase();

				db.beginTransaction();

				for (BookShelfItem bookShelfItem : items) {
					dao.insertIfAbsent(db, bookShelfItem);
				}

				db.setTransactionSuccessful();
			} catch (Exception ex) {
				LogUtil.e(ex);
			} finally {
				if (null != db) {
					db.endTransaction();
				}
			}
		}
	}
	
	public static void saveItem(BookShelfItem item, boolean keepFlag) {
		synchronized (dao) {
			if (null == item) {
				return;
			}
			SQLiteDatabase db = null;
			try {
				db = dao.getWritableDatabase();
				// No transaction and no cache update here; keepFlag is passed straight to the
				// database helper, and exceptions are only logged.
				dao.updateBookIdOrInsertWithDelFlag(db, item, keepFlag);
			} catch (Exception ex) {
				LogUtil.e(ex);
			} 
		}
	}

	public static void saveItem(BookShelfItem item) {
		saveItem(item, false);
	}

	public static void resetItemFlag(String key) {
		if (TextUtils.isEmpty(key)) {
			return;
		}

		// Skips the write only when NONE is already cached; an uncached key (a null lookup) still
		// goes on to the database.
		if (flagCache.get(key) == ItemFlag.NONE) {
			return;
		}

		BookShelfItem item = getOrCreateItem(key, ItemFlag.NONE);
		dao.upsertItem(item);

		setFlag(key, ItemFlag.NONE);
	}

	/**
	 * 更新bookId
	 */
	public static void updateBookId(String key, String nValue) {

		// Delegates with NONE, so changing a book id also stores NONE through
		// dao.updateFlagOrInsert.
		updateBookItems(key, nValue, ItemFlag.NONE);

	}

	public static void setFlag(String key, ItemFlag flag) {
		// Empty keys and null flags are ignored; a null flag would be rejected by the Hashtable
		// anyway.
		if (TextUtils.isEmpty(key) || null == flag) {
			return;
		}

		flagCache.put(key, flag);
		if (CdlUtil.isNdlFile(key)) {
			cdlFlagCache.put(key, flag);
		}
	}

	/**
	 * 更新相同bookId的书籍的创建时间和标记缓存
	 */
	public static void updateBookItems(String key, String nValue,
			ItemFlag flag) {
		// An empty id does nothing, not even the row update.
		if (!TextUtils.isEmpty(nValue)) {
			dao.updateFlagOrInsert(key, nValue, flag);

			// After the row is written, every row sharing the id is re-read so that their cached
			// flags and create times match the database.
			ArrayList<BookShelfItem> otherItems = dao.queryByBookId(nValue);

			if (null != otherItems && !otherItems.isEmpty()) {
				for (BookShelfItem bookShelfItem : otherItems) {
					if (null != bookShelfItem) {
						createTimeCache.put(bookShelfItem.absolutePath,
								bookShelfItem.createTime);

						flagCache.put(bookShelfItem.absolutePath,
								bookShelfItem.flag);

						// Every row's flag goes into flagCache, but cdlFlagCache also needs a
						// case-insensitive id match and a path that CdlUtil.isNdlFile accepts.
						if (bookShelfItem.bookId.equalsIgnoreCase(nValue)
								&& CdlUtil
										.isNdlFile(bookShelfItem.absolutePath)) {
							cdlFlagCache.put(bookShelfItem.absolutePath,
									bookShelfItem.flag);
						}

					}
				}
			}
		}
	}

	/**
	 * 从缓存中移除文件标识并更新数据库
	 * 
	 * @param key
	 *            文件路径
	 * @param physics
	 *            boolean true:从数据库中删除记录 <p>
	 *            false:仅更新数据库中有效标识delFlag
	 */
	public static void removeItem(String key, boolean physics) {
		if (!TextUtils.isEmpty(key)) {
			// bookIdMap is not touched; removeBookId drops the id separately.
			flagCache.remove(key);
			cdlFlagCache.remove(key);
			createTimeCache.remove(key);

			if (physics) {
				dao.deleteByPath(key);
			} else {
				dao.markDeleted(key);
			}
		}
	}

	/**
	 * 移除cdl待确认标记
	 */
	public static boolean removeCdlFlag(String key) {
		// Returns true for any path that CdlUtil.isNdlFile accepts, even if no flag was cached for
		// it.
		if (CdlUtil.isNdlFile(key) && null != cdlFlagCache) {
			cdlFlagCache.remove(key);

			return true;
		}

		return false;
	}

	public static void clearCdlFlags() {
		cdlFlagCache.clear();
	}

	public static void replaceItem(BookShelfItem item, String key) {
		synchronized (dao) {
			if (null == item) {
				return;
			}

			// 更新数据库
			dao.saveItemForPath(key, item);

			// 更新缓存
			if (null != flagCache) {
				// Only the old key's flag is removed; createTimeCache and cdlFlagCache keep their
				// entries for it.
				flagCache.remove(key);

				setFlag(item.absolutePath, item.flag);

				createTimeCache.put(item.absolutePath, item.createTime);
			}
		}
	}

	public static void moveItem(BookShelfItem item, String key, String nValue) {
		if (null == item) {
			return;
		}

		// 获取类别全路径
		String rc = item.getSubBookClass();

		// 获取原类别下的所有SubBookClass
		List<BookShelfItem> items = getItems(key, false);
		for (int i = 0; i < items.size(); i++) {
			BookShelfItem subItem = items.get(i);
			if (subItem.isClass()) {
				// The child's old class path and old absolutePath are read before bookClass
				// changes, so the recursive call still finds that child's own children under their
				// old class path.
				String subKey = subItem.getSubBookClass();
				String subNvalue = subItem.absolutePath;

				// 更新当前被移动的类别的下的子类别
				subItem.bookClass = rc;
				// A class that is not a real directory on disk takes a new absolutePath, such as
				// "Root/A/B" + "/" + "C"; a real directory keeps its path.
				if (!subItem.isDirectory()) {
					subItem.absolutePath = subItem.bookClass + "/"
							+ subItem.fileName;
				}

				// Depth-first: every nested class is moved before this item's row and class
				// rename, and plain files follow through renameBookClass.
				moveItem(subItem, subKey, subNvalue);
			}
		}

		// 更新数据库
		dao.replaceItem(nValue, item);

		// 更新缓存
		if (null != flagCache) {
			// The flag is stored again under the same nValue key, so the cache keeps the old path
			// as its key.
			flagCache.remove(nValue);
			setFlag(nValue, item.flag);
			createTimeCache.put(nValue, item.createTime);
		}

		// Moves all remaining rows whose class is key to rc, including the file children the loop
		// skipped.
		dao.renameBookClass(key, rc);
	}

	public static FileFilter getFileFilter() {
		if (null == fileFilter) {
			// Double-checked so the filter is built once even if several threads call this at
			// first use.
			synchronized (BookShelfItemHelper.class) {
				if (null == fileFilter) {
					Resources res = ApplicationInit.appContext.getResources();

					String[] filter = res
							.getStringArray(R.array.bookShelfFilter);
					String[] include = res
							.getStringArray(R.array.bookShelfIncludeFolder);
					String[] listFile = res.getStringArray(R.array.list_file);
					BookShelfFileFilter bookShelfFileFilter = new BookShelfFileFilter(
							filter, include, listFile);
					// The BookShelfFileFilter built from the three resource arrays is wrapped in
					// NeedDisplayFileFilter, and that wrapper is what every caller receives.
					fileFilter = new NeedDisplayFileFilter(bookShelfFileFilter);
				}
			}
		}

		return fileFilter;
	}

	/**
	 * Locks the class instead of dao, so this can run while a writer holding dao is active.
	 */
	public synchronized static void insertCdlItems(ArrayList<BookShelfItem> items, Executor callback) {
		SQLiteDatabase db = null;

		if (null == items || items.isEmpty()) {
			return;
		}

		try {
			db = dao.getWritableDatabase();
			db.beginTransaction();

			for (BookShelfItem bookShelfItem : items) {
				// For CDL paths a BookInfoLoadTask runs on the given Executor, or inline when none
				// is passed, before the row is written.
				if (CdlUtil.isNdlFile(bookShelfItem.absolutePath)) {
					Runnable runnable = new BookInfoLoadTask(bookShelfItem);
					if (callback != null) {
						callback.execute(runnable);
					} else {
						runnable.run();
					}
				}

				dao.upsertItem(bookShelfItem);

				// The caches are updated item by item and are not reverted if a later exception
				// ends the loop.
				if (null != flagCache) {
					flagCache.remove(bookShelfItem.absolutePath);

					setFlag(bookShelfItem.absolutePath, bookShelfItem.flag);
					createTimeCache.put(bookShelfItem.absolutePath,
							bookShelfItem.createTime);
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception ex) {
			LogUtil.e(ex);
		} finally {
			if (null != db) {
				db.endTransaction();
			}
		}

	}

	/**
	 * 按类别获取书籍列表
	 */
	public static ArrayList<BookShelfItem> getItems(String bookClass,
			boolean needsort) {
		ArrayList<BookShelfItem> items;
		// An empty class joins two query results into one list; a null result is skipped.
		if ("".equals(bookClass) || "".equals(bookClass)) {
			ArrayList<BookShelfItem> itemsMemory = dao
					.queryByClassSorted("");
			ArrayList<BookShelfItem> itemsBook = dao
					.queryByClassSorted("");
			items = new ArrayList<BookShelfItem>();
			if (itemsMemory != null) {
				items.addAll(itemsMemory);
			}
			if (itemsBook != null) {
				items.addAll(itemsBook);
			}
		} else {
			items = dao.queryByClassSorted(bookClass);
		}

		if (items == null) {
			items = new ArrayList<BookShelfItem>();
		}
		// Sorting needs a non-empty class; the returned list is never null.
		if (needsort && !TextUtils.isEmpty(bookClass)) {
			return BookShelfPaths.sortItems(items, bookClass);
		}

		return items;
	}

	public static ArrayList<BookShelfItem> filterItems(
			ArrayList<BookShelfItem> items, String bookClass, boolean needsort) {
		// dao.fillByClass works on the caller's list; a null list is replaced by an empty one only
		// after that call.
		dao.fillByClass(items, bookClass);

		if (null == items) {
			items = new ArrayList<BookShelfItem>();
		}

		if (needsort && !TextUtils.isEmpty(bookClass)) {
			return BookShelfPaths.sortItems(items, bookClass);
		}

		return items;
	}

	/**
	 * 按书籍所在文件夹分类
	 */
	public static ArrayList<BookShelfItem> getItemsOfClass(String bookClass) {
		return dao.queryByClass(bookClass);
	}

	public static ArrayList<BookShelfItem> getSubItems(String bookClass) {
		return dao.queryTextByClass(bookClass);
	}

	public static BookShelfItem getOrCreateItem(String key, ItemFlag flag) {
		File file = new File(key);
		BookShelfItem item = dao.findByPath(key);

		// A live row is returned with its flag changed in memory only; the caller must save it.
		if (item != null) {
			// A row marked deleted (delFlag 1) is removed outright, and a fresh item is built in
			// its place.
			if (item.delFlag == 1) {
				dao.deleteByPath(item.absolutePath);
			} else {
				item.flag = flag;
				return item;
			}
		}

		// With no file on disk, the result is null when no row existed, or the row just deleted.
		if (null == file || !file.exists()) {
			return item;
		}

		item = new BookShelfItem(key);
		item.bookCover = BookShelfPaths.getCoverPath(key);
		item.bookClass = getBookClass(file);

		item.createTime = System.currentTimeMillis();

		// If readCdlFile returns null, the item keeps its defaults: flag NONE and an empty
		// fileName.
		if (CdlUtil.isNdlFile(file.getName())) {
			CdlFile cdlFile = CdlUtil.readCdlFile(file.getAbsolutePath());
			if (null != cdlFile) {
				item.flag = flag;
				item.bookId = cdlFile.getBookId();
				item.bookAuthor = cdlFile.getAuthor();
				item.fileName = cdlFile.getBookName();

				item.imgUrl = cdlFile.getImgUrl();
				item.readUrl = cdlFile.getReadUrl();
				// Integer.valueOf throws NumberFormatException when the CDL resource type is not a
				// decimal integer.
				item.resType = Integer.valueOf(cdlFile.getResType());
				item.introduction = cdlFile.getIntroduction();
				item.updateTime = cdlFile.getUpdatetime();
				item.chapterNum = cdlFile.getChapternum();
				item.fileType = TYPE_FILE;
			}
		} else if (file.getName().endsWith(".epub")) {
			EpubItem epubItem = EpubParser.parse(file.getAbsolutePath());
			if (epubItem != null) {
				EpubBookInfo epubInfo = epubItem.getInfo();
				item.bookId = epubInfo.getBookId();
				item.bookAuthor = epubInfo.getAuthor();
				item.flag = flag;
				item.fileType = TYPE_FILE;
				item.fileName = BookShelfPaths.getDisplayName(file.getName());
			}
		} else if (file.isFile()) {
			item.flag = flag;
			item.fileType = TYPE_FILE;
			item.fileName = BookShelfPaths.getDisplayName(file.getName());
		} else if (file.isDirectory()) {
			// 目录
			item.flag = flag;
			item.fileType = TYPE_CLASS;
			item.fileName = BookShelfPaths.getDisplayName(file.getName());
		}

		return item;
	}

	private static boolean isInsideFolder(String folder, File file) {
		try {
			// Canonical paths resolve ".." and symbolic links before the prefix check; an
			// IOException counts as outside.
			String base = new File(folder, "").getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				// The trailing separator keeps "/a/b" from matching a file such as "/a/bc/x".
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private static void checkMissingFile(String path, String source) {
		// MissingFileTask starts only when both arguments are non-empty and the path is absent on
		// disk.
		if (!StringUtil.isEmpty(path) && !StringUtil.isEmpty(source)) {
			if (new File(path).exists()) {
				return;
			}
			new MissingFileTask(path).execute(new Void[0]);
		}
	}

	/**
	 * 创建时间设为一小时之前
	 */
	public static BookShelfItem getOrCreateItem(String key, ItemFlag flag,
			int coverType) {
		File file = new File(key);

		BookShelfItem item = dao.findByPath(key);

		if (item != null) {
			if (item.delFlag == 1) {
				dao.deleteByPath(item.absolutePath);
			} else {
				item.flag = flag;
				return item;
			}
		}

		if (null == file || !file.exists()) {
			return item;
		}

		item = new BookShelfItem(key);
		item.bookCover = BookShelfPaths.getCoverPath(key);
		item.bookClass = getBookClass(file);

		// 3600 * 1000 = 3,600,000 ms, one hour. Unlike the two-argument overload, EPUB files take
		// the plain-file branch below, so no EPUB metadata is read.
		item.createTime = System.currentTimeMillis() - (3600l * 1000);

		if (CdlUtil.isNdlFile(file.getName())) {
			CdlFile cdlFile = CdlUtil.readCdlFile(file.getAbsolutePath());
			if (null != cdlFile) {
				item.flag = flag;
				item.bookId = cdlFile.getBookId();
				item.bookAuthor = cdlFile.getAuthor();
				item.fileName = cdlFile.getBookName();

				item.imgUrl = cdlFile.getImgUrl();
				item.readUrl = cdlFile.getReadUrl();
				item.resType = Integer.valueOf(cdlFile.getResType());
				item.introduction = cdlFile.getIntroduction();
				item.updateTime = cdlFile.getUpdatetime();
				item.chapterNum = cdlFile.getChapternum();
				item.fileType = TYPE_FILE;
			}
		} else if (file.isFile()) {
			item.flag = flag;
			item.fileType = TYPE_FILE;// 文件
			item.fileName = BookShelfPaths.getDisplayName(file.getName());
		} else if (file.isDirectory()) {
			// 目录
			item.flag = flag;
			item.fileType = TYPE_CLASS;// 目录
			item.fileName = BookShelfPaths.getDisplayName(file.getName());
		}

		return item;
	}

	public static String getBookClass(File file) {
		// The file must have a parent directory. For example, root "/sdcard/books" and parent
		// "/sdcard/books/Novels" give rootTitle + "/Novels".
		String parentPath = file.getParentFile().getAbsolutePath();

		if (parentPath.startsWith(StoragePaths.getRootPath())) {
			// String.replace swaps every occurrence of the root text, not only the leading one.
			parentPath = parentPath.replace(StoragePaths.getRootPath(),
					AppConfig2.rootTitle);
		} else {
			// Any folder outside the root maps to rootTitle itself.
			parentPath = AppConfig2.rootTitle;
		}

		return parentPath;
	}

	public static void resetDefaultFlag(BookShelfItem item) {
		if (item == null || TextUtils.isEmpty(item.absolutePath)) {
			return;
		}

		File file = new File(item.absolutePath);

		if (file != null && file.exists()) {
			// Only the in-memory flag changes; nothing is saved.
			if (isDefaultBook(item)) {
				item.flag = ItemFlag.NONE;
			}
		}
	}

	/***
	 * 是否是系统默认的书籍
	 */
	public static boolean isDefaultBook(BookShelfItem item) {
		for (int i = 0; i < defaultBookNames.length; i++) {
			try {
				// The comparison is exact and case-sensitive; an exception for one entry, such as
				// a null fileName, is printed and the loop goes on.
				if (item.fileName.equals(defaultBookNames[i])) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 初始化后的数组的位置
	 */
	public static int getDefaultBookIndex(File file) {
		if (file != null) {
			// 判断是否在默认文件夹下
			String fileParentDir = file.getParentFile().getAbsolutePath();

			// Only files placed directly in the root folder, compared ignoring case, can be
			// default books.
			if (fileParentDir.toLowerCase().equals(StoragePaths.getRootPath().toLowerCase())) {

				String[] defaultBooksName = ApplicationInit.appContext
						.getResources().getStringArray(
								R.array.default_books_name);

				for (int i = 0; i < defaultBooksName.length; i++) {
					// The file name is lowercased but each array entry is not, so only lowercase
					// entries can ever match.
					if (file.getName().toLowerCase()
							.equals(defaultBooksName[i])) {
						return i;
					}
				}
			}
		}

		return -1;
	}

	public static void restoreItem(String key) {
		BookShelfItem item = dao.findByPath(key);
		SQLiteDatabase db = null;
		try {
			// A path without a row gets a new NEW item; an existing row just has delFlag cleared
			// and is saved again.
			if (item == null) {
				item = getOrCreateItem(key, ItemFlag.NEW);
				if (item == null) {
					return;
				}
				db = dao.getWritableDatabase();
				dao.upsertItemIn(db, item);
			} else {
				db = dao.getWritableDatabase();
				item.delFlag = (0);
				dao.upsertItem(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The cached flag is set after the write, whether or not it threw.
		setFlag(item.absolutePath, item.flag);
	}

	public static void addNewItems(ArrayList<String> items) {
		synchronized (dao) {
			if (null == items || items.isEmpty()) {
				return;
			}

			SQLiteDatabase db = null;
			try {
				db = dao.getWritableDatabase();
				// One transaction for the whole list, with null keys skipped. An exception from
				// any key ends the loop, and endTransaction then runs without
				// setTransactionSuccessful, so the batch is rolled back while flags already set
				// stay cached.
				db.beginTransaction();

				for (String key : items) {
					if (key != null) {
						BookShelfItem item = getOrCreateItem(key, ItemFlag.NEW);
						dao.upsertItemIn(db, item);

						setFlag(item.absolutePath, item.flag);
					}
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					try {
						db.endTransaction();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 删除指定类别中书籍
	 */
	public static boolean deleteItems(ArrayList<BookShelfItem> items) {
		boolean isChanged = false;

		synchronized (dao) {
			if (null == items || items.isEmpty()) {
				return isChanged;
			}

			SQLiteDatabase db = null;
			try {
				db = dao.getWritableDatabase();
				db.beginTransaction();

				for (BookShelfItem bookShelfItem : items) {
					dao.deleteByPathIn(db, bookShelfItem.absolutePath);
					// isChanged is set before the commit, so it may be true even when a later
					// failure rolls back the deletes; the caches are not touched.
					isChanged = true;
				}

				db.setTransactionSuccessful();

			} catch (Exception ex) {
				LogUtil.e(ex);
			} finally {
				if (db != null) {
					try {
						db.endTransaction();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}

		return isChanged;
	}

	public static void renameCacheKey(String key, String nValue) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(nValue)) {
			return;
		}

		// Hashtable rejects null values, so only move entries that exist
		if (flagCache.containsKey(key)) {
			flagCache.put(nValue, flagCache.get(key));
		}
		if (cdlFlagCache.containsKey(key)) {
			cdlFlagCache.put(nValue, cdlFlagCache.get(key));
		}
		if (createTimeCache.containsKey(key)) {
			createTimeCache.put(nValue, createTimeCache.get(key));
		}

		// key and nValue must differ: with equal strings, the entries just copied are removed
		// here.
		flagCache.remove(key);
		cdlFlagCache.remove(key);
		createTimeCache.remove(key);

		// bookIdMap is not moved to the new path.
		dao.updateAbsolutePath(key, nValue);
	}

	public static void updateItemName(String bookUrl, String bookId, String fileName) {
		dao.updateBookIdAndReadUrl(bookUrl, bookId, fileName);
	}

	public static String getBookName(String bookId) {
		return dao.queryRecentBookIds(bookId);
	}

	public static void swapReadTime(BookShelfItem item1, BookShelfItem item2) {
		// The two read times swap, then each row is written by book id and path. For example,
		// times 100 and 200 become 200 and 100.
		long temp = item2.readTime;

		item2.readTime = item1.readTime;

		item1.readTime = temp;

		dao.updateReadTimeByBookId(item1.readTime, item1.bookId, item1.absolutePath);
		dao.updateReadTimeByBookId(item2.readTime, item2.bookId, item2.absolutePath);

	}

	public static void updateReadTime(long readTime, String bookId, String absolutePath) {
		dao.updateReadTimeByBookId(readTime, bookId, absolutePath);
	}

	public static BookShelfItem loadItem(String bookId, boolean cloud) {
		return dao.findByBookId(bookId, cloud);
	}

	public static BookShelfItem findItem(String bookId) {
		return dao.findTypedByBookId(bookId);
	}

	public static BookShelfItem findItemByName(String bookName) {
		return dao.findFirstByBookId(bookName);
	}

	/**
	 * The real-voice book kept on the shelf under bookKey (its id with the voice suffix), of a
	 * partner's type (SPECIAL_CODE_B) or ours (SPECIAL_CODE_A); null when it is not on the shelf.
	 */
	public static BookShelfItem findBookShelfItem(String bookKey, boolean partnerBook) {
		BookShelfItem item = dao.findByBookId(bookKey, true);
		int resType = partnerBook ? ResourceTypeParser.SPECIAL_CODE_B : ResourceTypeParser.SPECIAL_CODE_A;
		// The row must be live (delFlag 0) and its resType must match; otherwise null.
		return item != null && item.delFlag == 0 && item.resType == resType ? item : null;
	}

	/** The book at absolutePath was just opened: its shelf row's read time becomes now. */
	public static void updateLastRead(String absolutePath) {
		dao.updateReadTimeOrInsert(absolutePath, null, false);
	}

	/**
	 * 添加新创建的书籍到书架DB
	 */
	public static void addCommentBooks(ArrayList<ProtocolData.Response_8002_Book> items) {
		if (items == null) {
			return;
		}
		String rootPath = StoragePaths.getRootPath();

		// A root equal to the primary root stays; any other non-empty root is replaced by the
		// secondary root.
		if (!TextUtils.isEmpty(rootPath)) {
			if (rootPath.equals(StoragePaths.getPrimaryRoot())) {
				rootPath = StoragePaths.getPrimaryRoot();
			} else {
				rootPath = StoragePaths.getSecondaryRoot();
			}
		}
		int len = items.size();
		for (int i = 0; i < len; i++) {
			ProtocolData.Response_8002_Book item = items.get(i);
			String bookId = String.valueOf(item.bookId);
			// Only books whose id has no rows (a null result) are added.
			if (dao
					.queryByBookId(bookId) == null) {
				File f = new File(rootPath, item.bookName + "");
				// Names that would resolve outside the root, such as ones containing "..", are
				// skipped.
				if (!isInsideFolder(rootPath, f)) {
					continue;
				}
				if (!f.exists()) {
					CdlUtil.downloadAndSaveBook(false, item.bookName, bookId,
							BookShelfItemHelper.cdlFileType, item.readOnlineHref, item.chapterNum,
							0, false, item.authComment);
				}
				// getOrCreateItem gives null when the file is still missing and no row exists; the
				// book is then skipped.
				BookShelfItem info = BookShelfItemHelper.getOrCreateItem(
						f.getAbsolutePath(),
						BookShelfItemHelper.ItemFlag.COMMENT);
				if (info != null) {
					info.updateTime = System.currentTimeMillis();
					info.readTime = System.currentTimeMillis();
					info.flag = (BookShelfItemHelper.ItemFlag.COMMENT);
					info.bookAuthor = item.authorName;
					info.introduction = item.introduce;
					info.imgUrl = item.imgUrl;
					info.chapterNum = item.chapterNum;
					// Fields from the response overwrite the item before the row is updated and
					// COMMENT is cached.
					BookShelfItemHelper.dao.updateItem(info);
					BookShelfItemHelper.setFlag(f.getAbsolutePath(),
							BookShelfItemHelper.ItemFlag.COMMENT);
				}
			}

		}
	}

	/**
	 * 本地书架是否存在该书
	 */
	public static boolean hasBook(String bookId) {
		return dao.queryByBookId(bookId) != null;
	}
	
	/**
	 * 校验实体是否存在
	 */
	public static boolean hasDownloadedBook(String bookId) {
		ArrayList<BookShelfItem> items = dao.queryVisibleByBookId(bookId);
		return items != null && !items.isEmpty();
	}

	/**
	 * 添加到书架（下载）
	 * 
	 * @param onlineBookId
	 *            书籍id
	 * @param fileName 书籍名字
	 * @param download 下载地址
	 */
	public static void addDownloadItem(String onlineBookId, String fileName, String download) {
		String rootPath = StoragePaths.getRootPath();

		if (!TextUtils.isEmpty(rootPath)) {
			if (rootPath.equals(StoragePaths.getPrimaryRoot())) {
				rootPath = StoragePaths.getPrimaryRoot();
			} else {
				rootPath = StoragePaths.getSecondaryRoot();
			}
		}
		File f = new File(rootPath, fileName + "");
		if (!isInsideFolder(rootPath, f)) {
			return;
		}
		if (!f.exists()) {
			// Same flow as addCommentBooks but for a single book: -1 is passed as the chapter
			// count, and the item is flagged NEW.
			CdlUtil.downloadAndSaveBook(false, fileName, String.valueOf(onlineBookId),
					BookShelfItemHelper.cdlFileType, download, -1,
					0, false, "");
		}
		BookShelfItem info = BookShelfItemHelper.getOrCreateItem(
				f.getAbsolutePath(),
				BookShelfItemHelper.ItemFlag.NEW);
		if (info != null) {
			info.updateTime = System.currentTimeMillis();
			info.readTime = System.currentTimeMillis();
			info.flag = (BookShelfItemHelper.ItemFlag.NEW);
			BookShelfItemHelper.dao.updateItem(info);
			BookShelfItemHelper.setFlag(f.getAbsolutePath(),
					BookShelfItemHelper.ItemFlag.NEW);
		}

	}

	/**
	 * 书籍标识
	 */
	public enum ItemFlag {
		/** 无状态 */
		NONE,

		/** 新书 */
		NEW,

		/** 待确认 */
		SLOP,

		/** 评论 */
		COMMENT;

		public String toValue() {
			return Integer.toString(ordinal());
		}

		public static ItemFlag toFlag(String value) {
			// Integer.valueOf throws NumberFormatException for null or non-numeric text.
			return toFlag(Integer.valueOf(value).intValue());
		}

		public static ItemFlag toFlag(int ordinal) {
			switch (ordinal) {
			case 0:
				return NONE;

			case 1:
				return NEW;

			case 2:
				return SLOP;
			case 3:
				return COMMENT;
			}

			// Any ordinal besides 0 to 3, such as 7 or -1, ends here and gives NONE.
			return ordinal == 1 ? NEW : NONE;
		}

		public static ItemFlag toFlag(boolean isNew) {
			return isNew ? NEW : NONE;
		}
	}

	/**
	 * Every String field starts non-empty-safe as "", which lets equals and hashCode call methods
	 * on them.
	 */
	public static class BookShelfItem implements Serializable {
		private static final long serialVersionUID = 1L;

		/** 书籍文件在SD卡的绝对路径 */
		public String absolutePath = "";

		/** 书籍文件的md5值 */
		public String fileMd5 = "";

		/** 创建时间 */
		public long createTime = 0;

		/** 书籍标签 */
		public ItemFlag flag = ItemFlag.NONE;

		/** 书籍的ID */
		public String bookId = "";

		/** 书籍封面 */
		public String bookCover = "";

		/** 书籍所处的层级 */
		public String bookClass = "";

		/** 文件类型：0：文件  1：目录  2：下载目录*/
		public int fileType = TYPE_FILE;

		/** 上次阅读时间 */
		public long readTime = 0;

		/** 书籍作者 */
		public String bookAuthor = "";

		/** 书籍封面地址 */
		public String imgUrl = "";

		public String introduction = "";

		public String fileName = "";

		public String readUrl = "";

		public int resType = 0;

		public long updateTime = 0;

		public int chapterNum = 0;

		/** 封面展示类型，默认为0 */
		public int coverType = 0;

		/** 封面索引值，默认为-1 */
		public int coverIndex = -1;

		/** 删除标识，伪删除时，1则为删除，等于0时代表未删除 */
		public int delFlag = 0;

		/** 自定义封面的名字 */
		public String customCover = "";

		public String supportDes = "";

		/** 是否正在播放 */
		public boolean playState = false;

		/** 文件大小 */
		public String fileSize = "";

		/** 繁体字 */
		public String fileName_traditional = "";

		/** 显示标示位类型 */
		public int shelfType = 0;

		/** 广告列表 */
		public ArrayList<ProtocolData.Advertise> adList;

		public BookShelfItem(String absolutePath) {
			this.absolutePath = absolutePath;
		}

		public String getParentBookClass() {
			// For example, bookClass "Root/A/B" gives "Root/A", and a class without a slash gives
			// rootTitle.
			int index = bookClass.lastIndexOf("/");
			if (index != -1) {
				return bookClass.substring(0, index);
			} else {
				return AppConfig2.rootTitle;
			}
		}

		public String getParentBookName() {
			// For "Root/A/B" this gives "B", the name of the folder holding the item, which
			// getParentBookItem looks up inside getParentBookClass.
			int index = bookClass.lastIndexOf("/");
			if (index != -1) {
				return bookClass.substring(index + 1, bookClass.length());
			} else {
				return "";
			}
		}

		public boolean isFile() {
			return fileType == TYPE_FILE;
		}

		public boolean isAbsolutePath(String path) {
			return TextUtils.equals(absolutePath, path);
		}

		public boolean isClass() {
			return fileType == TYPE_CLASS;
		}

		public boolean isDownLoadItem() {
			return fileType == TYPE_DOWNLOAD;
		}

		public File getItemFile() {
			return new File(this.absolutePath);
		}

		@Override
		public String toString() {
			return "[" + fileMd5 + "]-[" + flag + "]-[" + createTime + "]: "
					+ absolutePath + "-[" + fileName + "]";
		}

		@Override
		public boolean equals(Object o) {
			// A SearchItem is compared through the shelf item it wraps.
			if (o instanceof SearchItem) {
				return equals(((SearchItem) o).shelfItem);
			}

			if (null == o || !(o instanceof BookShelfItem)) {
				return false;
			}

			if (this == o) {
				return true;
			}

			BookShelfItem other = (BookShelfItem) o;

			try {
				// customCover must be null on both sides or equal on both; any exception, such as
				// a null field, makes the items unequal.
				return absolutePath.equals(other.absolutePath)
						&& fileType == other.fileType
						&& fileName.equals(other.fileName)
						&& bookClass.equals(other.bookClass)
						&& !(other.customCover == null && customCover != null)
						&& !(other.customCover != null && customCover == null)
						&& (other.customCover == null || customCover
								.equals(other.customCover));
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}

		@Override
		public int hashCode() {
			// customCover is left out, which equals allows because equal items share all hashed
			// fields. A null field stops the sum at the value reached so far.
			int result = 31 + fileType;

			int base = result * 31;
			try {
				result = base + absolutePath.hashCode();
				result = result * 31 + fileName.hashCode();
				result = result * 31 + bookClass.hashCode();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return result;
		}

		public boolean fileExists() {
			File actualFile = new File(absolutePath);
			// Needs TYPE_FILE as well as an existing path, so a directory path gives false.
			return null != actualFile && actualFile.exists() && isFile();
		}

		/** @return true:if a folder ,false otherwise */
		public boolean isDirectory() {
			File actualFile = new File(absolutePath);
			return actualFile.exists() && actualFile.isDirectory();
		}

		public boolean exists() {
			// A class item counts as existing with no check on disk.
			return isClass() || isDirectory() || fileExists();
		}

		public String getSubBookClass() {
			// For example, "Root/A" and "B" give "Root/A/B", the class path of this item's
			// children.
			return bookClass + "/" + fileName;
		}

		public BookShelfItem getParentBookItem() {
			return BookShelfItemHelper.dao.findByClassAndName(getParentBookClass(),
					getParentBookName());
		}

		public ArrayList<BookShelfItem> getSubBookItems() {
			// Files have no children, so null is returned for them rather than an empty list.
			if (isFile()) {
				return null;
			}

			return BookShelfItemHelper.getItems(getSubBookClass(), true);
		}
	}

	public interface StringPairCallback {
		public void call(String key, String nValue);
	}

	public interface SimpleCallback {
		public void call();
	}
}
