/*
 * Collects books to display, off the UI thread. It first takes reading-history records that are
 * unfinished, not excluded by the target path or book id, and present on the root bookshelf. It
 * then walks the whole storage tree with an explicit stack through BookShelfFilter and adds the
 * files that shouldImportFile accepts. Hits are buffered in pendingBooks and passed to
 * onBooksFound on the UI thread through publishProgress, BATCH_SIZE at a time, with the remainder
 * sent at the end and onScanFinished last. scanBooks needs onPreExecute to have created
 * pendingBooks and fileFilter and normalised path first.
 */
package com.tormelin.bookread.text;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.AppConfig2;
import com.tormelin.bookread.cdl.CdlFile;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookread.text.model.BookItem;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.changdulib.parser.ndb.NdbFileInfo;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.netprotocol.NdPlugInData;
import com.tormelin.plugin.PluginManager;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Stack;

/**
 * 扫描电子书的异步任务
 * 
 */
public abstract class BookScanTask extends
		AsyncTask<String, BookItem, Boolean> {
	/** 每搜索到这么多本电子书，UI就更新显示一次 */
	private static final int BATCH_SIZE = 8;
	/** 文件扫描命中过滤器 */
	private FileFilter fileFilter;

	/** 存放某次文件扫描过程中命中的元素 */
	private ArrayList<BookItem> pendingBooks;

	@Override
	protected Boolean doInBackground(String... params) {
		return scanBooks(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onScanFinished(result);
	}

	/**
	 * Runs on the UI thread once per publishPending call, with one batch of at most BATCH_SIZE
	 * items.
	 */
	@Override
	protected void onProgressUpdate(BookItem... values) {
		onBooksFound(values);
	}
	/**
	 * Path of a book to leave out of the results. After onPreExecute it is in toStoragePath form,
	 * unless it names an NDB file.
	 */
	private String path;
	/**
	 * Together with readType, this identifies an online book to leave out. When non-empty, it
	 * takes precedence over path in isExcludedBook.
	 */
	private String bookId;
	private int readType = -1;

	public BookScanTask(String path, String bookId, int readType) {
		super();
		this.path = path;
		this.bookId = bookId;
		this.readType = readType;
	}

	/**
	 * Runs on the UI thread before doInBackground. Converting path lets it compare equal to the
	 * toStoragePath values computed later, while NDB paths stay unchanged.
	 */
	@Override
	protected void onPreExecute() {
		pendingBooks = new ArrayList<BookItem>();
		fileFilter = createFileFilter();

		if (!TextUtils.isEmpty(path)) {
			NdbFileInfo ndb = new NdbFileInfo(path);
			if (!ndb.isNdbFile()) {
				path = StoragePaths.toStoragePath(path);
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * 本方法适合被子线程直接调用。如果是在UI线程中调用，考虑到过程会比较耗时，会引起卡顿
	 * 
	 * @param params
	 * @return 永远成功
	 */
	protected final Boolean scanBooks(String... params) {
		// Records accepted in the first phase. shouldImportFile checks disk hits against them, by
		// id for .ndl files and by path when path is set, so a book is not added twice.
		ArrayList<HistoryItem> foundRecords = new ArrayList<HistoryItem>();
		// Null when the history is empty or unreadable, which skips the first phase.
		ArrayList<HistoryItem> postScanBooks = loadShelfBooks();
		int found = 0;

		if (postScanBooks != null && !postScanBooks.isEmpty()) {
			ArrayList<BookShelfItemHelper.BookShelfItem> bookShelf = BookShelfItemHelper.getItems(
					AppConfig2.rootTitle, true);

			int length = postScanBooks.size();
			for (int i = 0; i < length; i++) {
				HistoryItem tempItem = postScanBooks.get(i);
				if (isExcludedBook(tempItem,path,readType,bookId)) {
					continue;
				}
				
				// 过滤掉在线阅读的记录
				if (!TextUtils.isEmpty(tempItem.getHtmlUrl()) && tempItem.getHtmlUrl().startsWith("db_web_book_")) {
					continue;
				}
				boolean isExistInShelf = false;
				for (BookShelfItemHelper.BookShelfItem item : bookShelf) {
					// A record counts only if its file path equals a shelf entry's absolutePath,
					// ignoring case. loadShelfBooks has already made stored paths absolute where
					// it could.
					if (item.absolutePath.compareToIgnoreCase(tempItem.getFilePath()) == 0) {
						isExistInShelf = true;
						break;
					}
				}
				if (!isExistInShelf) {
					continue;
				}
				
				// History-based items carry the record and no File; disk hits below are the
				// reverse.
				BookItem r = new BookItem(tempItem, null);
				pendingBooks.add(r);
				foundRecords.add(tempItem);
				found++;

				// found counts across both phases, so batch boundaries carry over: with 5 history
				// hits, the third disk hit makes found 8 and publishes all eight.
				if (isBatchFull(found)) {
					publishPending();
					// Clearing at once is harmless, because publishPending hands publishProgress a
					// new array copied from the list.
					pendingBooks.clear();
				}
			}
		}

		// 遍历存储目录
		Stack<File> stack = new Stack<File>();
		stack.add(new File(StoragePaths.getRootPath()));

		// 循环遍历读取目录，以免耗尽堆栈
		while (!stack.isEmpty()) {
			File child = stack.pop();
			if (isExistingFile(child)) {
				if (child.isDirectory()) {
					File[] files = child.listFiles(fileFilter);
					if (files != null && files.length > 0) {
						for (File f : files) {
							stack.push(f);
						}
					}
					continue;
				}
				if (shouldImportFile(child,foundRecords,path,readType,bookId)) {
					BookItem r = new BookItem(null, child);
					pendingBooks.add(r);
					found++;

					if (isBatchFull(found)) {
						publishPending();
						pendingBooks.clear();
					}
				}
			}
		}

		// 剩余未提交的也要提交
		if (pendingBooks != null && !pendingBooks.isEmpty()) {
			publishPending();
			pendingBooks.clear();
		}
		
		pendingBooks = null;

		return Boolean.TRUE;
	}

	/**
	 * 是否达到一批提交的数量
	 * 
	 * @param i
	 * @return
	 */
	private boolean isBatchFull(int i) {
		// Callers pass the count right after incrementing it, so it is never 0. Counts of 8 and 16
		// trigger a flush; 7 and 9 do not.
		return i % BATCH_SIZE == 0;
	}

	/**
	 * 将待发送列表提交到显示层去
	 */
	private void publishPending() {
		// toArray fills an array of the exact size, so the published batch survives the caller
		// clearing the list.
		if (pendingBooks != null && !pendingBooks.isEmpty()) {
			BookItem[] bookArray = new BookItem[pendingBooks.size()];
			publishProgress(pendingBooks.toArray(bookArray));
		}
	}

	/**
	 * 从阅读记录库中读取所有历史记录
	 * 
	 * @return
	 */
	private ArrayList<HistoryItem> loadShelfBooks() {
		ArrayList<HistoryItem> items = null;

		Cursor c = null;
		HistoryDb db = DbManager.getReadRecordDb();
		try {
			// Columns are read by fixed index, so they must follow the column order of
			// queryHistoryOrdered.
			c = db.queryHistoryOrdered(true);
			if (c != null) {
				int count = c.getCount();
				if (count > 0) {
					items = new ArrayList<HistoryItem>();
					c.moveToFirst();

					for (int i = 0; i < count; i++) {
						String path = c.getString(0);
						String htmlUrl = c.getString(11);
						int hasReaded = c.getInt(16);
						HistoryItem item = new HistoryItem();

						// The stored path is replaced by its absolute form when one resolves;
						// otherwise it is kept as stored.
						String fileName = StoragePaths.getAbsolutePath(path);
						if (fileName != null) {
							path = fileName;
						}

						item.setFilePath(path);
						item.setChapterIndex(c.getInt(7));
						item.setReadTime(c.getLong(5));
						item.setLocation(c.getLong(2));
						item.setBookName(c.getString(1));
						item.setSectionOffset(c.getInt(3));
						item.setBookType(c.getInt(15));
						item.setBookId(c.getString(8));
						item.setReadType(c.getInt(9));
						item.setChapterName(c.getString(13));
						item.setChapterUrl(c.getString(14));
						item.setParagraphOffset(c.getInt(4));
						item.setHtmlUrl(htmlUrl);
						item.setReadState(hasReaded);

						items.add(item);

						c.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			// An error stops reading. Records read so far are still returned, or null if none
			// were, and the cursor is closed in finally.
			Logger.warn(e);
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}

		return items;
	}

	
	/**
	 * Returns true for records to drop: null, progress of 100 or more, or a match with the target.
	 * With a bookId, only the same readType and id (ignoring case) match. Otherwise, with a path,
	 * the same storage path matches, as does any .pdf record while the PDF plugin install state is
	 * not 2.
	 */
	private boolean isExcludedBook(HistoryItem item,String path,int readType,String bookId){
		if (item == null) {
			return true;
		}
		
		if(item.getProgress() >= 100){
			return true;
		}
		
		boolean result = false;
		String tempPath = StoragePaths.toStoragePath(item.getFilePath());
		String tempBookId = item.getBookId();
		int tempReadType = item.getReadType();
		
		// 1、先判定是否在线图书
		if (!TextUtils.isEmpty(bookId)) {
			result = (readType == tempReadType && bookId.equalsIgnoreCase(tempBookId));
		}
		else if(!TextUtils.isEmpty(path))
		{
			// 2、是否指定扫描的图书
			result = (path.equalsIgnoreCase(tempPath));
			if(result)return true;
			
			if (tempPath.toLowerCase().endsWith(".pdf")) {
				if (PluginManager.getInstallState(1, NdPlugInData.PlugInInfo.PDF.PLUGIN_PDF) != 2) {
					result = true;
				}
			}
		}
		
		return result;
	}
	
	protected abstract void onScanFinished(Boolean succ);

	protected abstract void onBooksFound(BookItem... result);
	
	private boolean isExistingFile(File file) {
		return file != null && file.exists();
	}

	private FileFilter createFileFilter() {
		return new BookShelfFilter(this);
	}
	
	/**
	 * An .ndl file with a readable CDL is dropped when its readwebbook url's id equals bookId. For
	 * other urls, it is dropped when it matches bookId and readType, or matches a record in items
	 * by read type and id. An unreadable CDL is kept. Other files are all kept when path is empty.
	 * Otherwise the target itself, PDFs while the plugin state is not 2, and paths already in
	 * items are dropped.
	 */
	private boolean shouldImportFile(File file, ArrayList<HistoryItem> items,String path,int readType,String bookId) {
		boolean result = true;
		if (file == null || !file.exists()) {
			return false;
		}
		String name = StoragePaths.toStoragePath(file.getAbsolutePath());
		if (name.toLowerCase().endsWith(".ndl")) {
			// 1、判断指定扫描的图书
			CdlFile cdl = CdlUtil.readCdlFile(file.getAbsolutePath());
			if (cdl != null) 
			{
				String tempBookId = cdl.getBookId();
				String tempReadUrl = cdl.getReadUrl();
				
				if (tempReadUrl.startsWith("readwebbook")) {
					result = !(!TextUtils.isEmpty(bookId) && bookId.equalsIgnoreCase(tempBookId));
					if(!result)return false;
				}else{
					int tempReadType = parseReadType(tempReadUrl);
					// 1、先判定是否在线图书
					result = !(!TextUtils.isEmpty(bookId) && readType == tempReadType && bookId.equalsIgnoreCase(tempBookId));
					if(!result)return false;
					// 2、是否已经在书架上
					result = !containsBookId(items,parseReadType(tempReadUrl),tempBookId);
					if(!result)return false;
				}
			}
		}
		else{
			// 1、判定是否指定扫描的图书
			if(!TextUtils.isEmpty(path))
			{
				result = !(path.equalsIgnoreCase(name));
				if(!result)return false;
				
				if (name.toLowerCase().endsWith(".pdf")) {
					if (PluginManager.getInstallState(1, NdPlugInData.PlugInInfo.PDF.PLUGIN_PDF) != 2) {
						result = false;
						return false;
					}
				}
				
				// 2、是否已经在书架上
				result = !containsBookPath(items,name);
				if(!result)return false;
			}
			
			result = true;
		}
		return result;
	}
	
	/**
	 * Returns the first matching marker's type: readonline or listenonline give 0, readcomic gives
	 * 1, and readbook or listenbook give 2. Anything else gives -1.
	 */
	private int parseReadType(String htmlUrl){
		int readType = -1;
		
		if (!TextUtils.isEmpty(htmlUrl)) {
			if (htmlUrl.contains("ndaction:readonline")
					|| htmlUrl.contains("ndaction:listenonline")) {
				readType = 0;
			} else if (htmlUrl.contains("ndaction:readcomic")) {
				readType = 1;
			} else if (htmlUrl.contains("ndaction:readbook")
					|| htmlUrl.contains("ndaction:listenbook")) {
				readType = 2;
			}
		}
		
		return readType;
	}
	
	private boolean containsBookId(ArrayList<HistoryItem> items,int readType,String bookId){
		boolean result = false;
		
		if (items == null) {
			return result;
		}
		
		int length = items.size();
		for (int i = 0; i < length; i++) {
			HistoryItem item = items.get(i);
			String tempBookId = item.getBookId();
			if (!TextUtils.isEmpty(tempBookId)) {
				if(item.getReadType() == readType && tempBookId.equalsIgnoreCase(bookId )) {
					return true;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Compares in toStoragePath form, which is how shouldImportFile passes name, ignoring case.
	 */
	private boolean containsBookPath(ArrayList<HistoryItem> items,String path){
		boolean result = false;
		
		if (items == null) {
			return result;
		}
		
		int length = items.size();
		for (int i = 0; i < length; i++) {
			HistoryItem item = items.get(i);
			String tempPath = StoragePaths.toStoragePath(item.getFilePath());
			if (!TextUtils.isEmpty(tempPath)) {
				if(tempPath.equalsIgnoreCase(path)) {
					return true;
				}
			}
		}
		
		return result;
	}
}
