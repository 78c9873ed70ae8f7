/*
 * Keeps one shared manager per book id that caches a single catalog page of chapters, fetched
 * through CatalogLoader into NovelChapterHolder, and answers lookups against that page.
 * requestChapter turns a reading index into a page and an offset, reloads the page when needed,
 * and renumbers the cached chapters. It then asks ChapterChargeHandler to load the chapter and may
 * start a PreloadTask on the following chapters. Static helpers open local .txt or .zip chapter
 * files in the viewer, resolve and unzip chapter files on disk, and queue downloads for web
 * chapters whose files are missing. The static instance and preloadThread are shared by all
 * callers, and lock guards the preloadThread swaps.
 */
package com.tormelin.zone.novelzone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.OnlineHanderObject;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.ViewerActivity;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StorageInfo;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.download.ResourceDownloader;
import com.tormelin.lib.netreader.ChapterChargeHandler;
import com.tormelin.lib.netreader.NovelChargeInfo;
import com.tormelin.payment.PaymentUtils;
import com.tormelin.util.Utils;
import com.tormelin.webbook.WebBookDownManager;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.NovelChapterHolder;
import com.tormelin.zone.ResourceTypeParser;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

public class NovelChapterManager {

    public static final int MODE_THIRD = 2;
	public static final int MODE_ALT = 1;
	public static final int MODE_DEFAULT = 0;

	/**
	 * Page count copied from chapterSource after each fetch (or set directly), and written into
	 * the saved Book by saveBook.
	 */
	private int totalPages;
	private static NovelChapterManager instance;
	/**
	 * Zero-length array used only as a monitor, by requestChapter and startPreload, when they
	 * replace preloadThread.
	 */
	private static byte[] lock = new byte[0];
	private ResourceDownloader downloader = null;
	private ChapterCallback listener;
	/**
	 * Static, so one referenced preload across calls; a replaced task is only flagged stopped, and
	 * it checks that flag between chapters.
	 */
	private static StoppableThread preloadThread;
	/**
	 * True once the loader's page index has reached its page count after the latest fetch.
	 */
	private boolean endReached;
	/**
	 * Reading position; requestChapter sets it unless called with isInBatch, and it is the base
	 * index for preloads.
	 */
	private int currentChapter;
	/**
	 * Set by startLoad and cleared at the end of fetchChapters, so a second startLoad during a
	 * fetch returns without loading.
	 */
	private boolean loading = false;
	/**
	 * Holds the chapters of one catalog page; PreloadTask reads it directly from its own thread.
	 */
	NovelChapterHolder chapterCache = new NovelChapterHolder();
	private int chapterCursor;
	/**
	 * Resource type string; ResourceTypeParser.parseResType turns it into the type code used for
	 * purchase lookups and for each ChapterChargeHandler.
	 */
	private String siteKey;
	/**
	 * Book來源
	 */
	String siteId;
	/**
	 * Book編號和名稱
	 */
	String bookId;
	String bookName;

	CatalogLoader chapterSource;
	/**
	 * One-based catalog page now held in chapterCache; it changes only when a fetch returns a
	 * non-null array or through setPageIndex2.
	 */
	int pageIndex;
	/**
	 * Filled lazily by loadPurchasedIds; it stays null after a failed fetch, so the next call
	 * tries again.
	 */
	private Set<String> purchasedIds;

	private NovelChapterManager(String bookId, String resType, String siteId, String bookName, ChapterCallback listener) {
        this.bookId = bookId;
        this.siteKey = resType;
        this.siteId = siteId;
        this.bookName = bookName;
		this.listener = listener;
		this.chapterSource = new CatalogLoader();
	}
	
	public static NovelChapterManager getOrCreate(Activity activity, String bookId, String resType, String siteId, String bookName, ChapterCallback listener){
	    // The instance is replaced when there is none, when its book id is null, or when the book
	    // id differs ignoring case; otherwise the cached page and purchase set are kept and only
	    // listener, siteKey and siteId are refreshed, bookName staying as it was.
	    if (instance == null || instance.getBookId() == null || !instance.getBookId().equalsIgnoreCase(bookId)){
	        instance = new NovelChapterManager(bookId, resType, siteId, bookName, listener);
	    }else {
            instance.listener = listener;
            instance.siteKey = resType;
            instance.siteId = siteId;
        }
		return instance;
	}

	public static NovelChapterManager getInstance(Context context){
		// Gives null until getOrCreate has run, or after clearInstance or releaseInstance.
		if(instance != null){
			return instance;
		} else {
			return null;
		}
	}

	private Set<String> loadPurchasedIds() {
		if (purchasedIds == null) {
			try {
				// An exception is logged and leaves purchasedIds null, so the method returns null
				// and callers must allow for it.
				purchasedIds = PaymentUtils.fetchBoughtChapterIds(null, bookId, ResourceTypeParser.parseResType(siteKey) , false);
			} catch (Exception e) {
				Logger.e(e);
			}
		}
		return purchasedIds;
	}

	public boolean isChapterAccessible(ROBookChapter chapter) {
		// A charged chapter priced at zero or below passes without a purchase lookup; every other
		// chapter, free ones included, passes only if the purchased set holds its chapter id or
		// item id, and a null chapter gives false.
		if (chapter != null && chapter.isCharge() && chapter.getChapterPrice() <= 0) {
			return true;
		}
		Set<String> paidIds = loadPurchasedIds();
		return chapter != null && paidIds != null && (paidIds.contains(chapter.getChapterId()) || paidIds.contains(chapter
				.getItemId()));
	}
	
	/**
	 * 通過intent打開本地文件
	 * @param activity
	 * @param filePath
	 */
	public static void openLocalFile(Activity activity, String filePath) {
		// Only .txt and .zip endings are handled; any other path opens nothing.
		Bundle data = new Bundle();
		if (filePath.endsWith(".txt")) {
			Intent intent = new Intent(activity, TextViewerActivity.class);
			data.putString("absolutePath", filePath);

			// Only the first history row is used, reading its columns 2 and 3 as location and
			// section offset; the cursor is closed whether or not it had rows.
			Cursor history = DbManager.getReadRecordDb().queryHistoryByPath(filePath);
			if (history != null && history.getCount() > 0) {
				history.moveToFirst();
				data.putLong("location", history.getLong(2));
				data.putInt("sectOffset", history.getInt(3));
			}
			if (history != null) {
				history.close();
			}
			data.putString("from", "online");
			intent.putExtras(data);
			activity.startActivity(intent);
		} else if (filePath.endsWith(".zip")) {
			Intent intent = null;
			try {
				// On IOException the trace is printed and nothing is opened.
				intent = ZipCompressFile.buildIntent(activity, filePath, data, 0);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			if (intent != null) {
				activity.startActivityForResult(intent, 0);
			}
		} 
	}

	/**
	 * 打開章節附帶動態信息
	 * @param activity
	 * @param filePath
	 * @param chapterIndex
	 * @param siteId
	 * @param bookId
	 * @param url
	 */
	public static void openLocalFileWithInfo(Activity activity, String filePath, int chapterIndex, String siteId, String bookId, String from, String url) {
		// Same flow as openLocalFile, but with the caller's from value, the chapter index, site
		// and book ids, and the extras siteFlag 1 and ro true.
		Bundle data = new Bundle();
		if (filePath.endsWith(".txt")) {
			Intent intent = new Intent(activity, TextViewerActivity.class);
			data.putString("absolutePath", filePath);

			Cursor history = DbManager.getReadRecordDb().queryHistoryByPath(filePath);
			if (history != null && history.getCount() > 0) {
				history.moveToFirst();
				data.putLong("location", history.getLong(2));
				data.putInt("sectOffset", history.getInt(3));
			}
			if (history != null) {
				history.close();
			}
			data.putString("from", from);
			data.putInt("chapterIndex", chapterIndex);
			data.putString("siteID", siteId);
			data.putString("bookID", bookId);
			intent.putExtra("siteFlag", 1);
			intent.putExtra("ro", true);
			intent.putExtras(data);
			activity.startActivity(intent);
		} else if (filePath.endsWith(".zip")) {
			Intent intent = null;
			try {
				intent = ZipCompressFile.buildIntent(activity, filePath, data, 0);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			if (intent != null) {
				activity.startActivityForResult(intent, 0);
			}
		} 
	}
	
	/**
	 * 打開章節附帶動态信息
	 * @param activity
	 * @param filePath
	 * @param chapterIndex
	 * @param siteId
	 * @param bookId
	 * @param url
	 */
	public static void openLocalFileFull(Activity activity, String filePath, int chapterIndex, String siteId, String bookId, String from, String url, String returnMsg, boolean autoScroll, int playbookState, int jumpState, boolean isJump) {
		// No read-history lookup here: the position comes from chapterIndex and the flags.
		Bundle data = new Bundle();
		if (filePath.endsWith(".txt")) {
			Intent intent = new Intent(activity, TextViewerActivity.class);
			data.putString("absolutePath", filePath);
			data.putBoolean("key_auto_scroll", autoScroll);
			data.putInt("key_auto_playbook",playbookState);
			data.putString("from", from);
			data.putInt("chapterIndex", chapterIndex);
			data.putString("siteID", siteId);
			data.putString("bookID", bookId);
			data.putString("key_primeval_url", url);
			
			data.putInt("key_jump_state", jumpState);
			intent.putExtra("siteFlag", 1);
			intent.putExtra("ro", true);
			intent.putExtra("returnMsg", returnMsg);
			intent.putExtras(data);
			// An activity that is already a TextViewerActivity is reused, moving to chapterIndex
			// when isJump is set and otherwise reloading from the built intent; with a null
			// activity the .txt branch does nothing.
			if(activity != null && activity instanceof TextViewerActivity){
				if(isJump){
					((TextViewerActivity)activity).switchChapter(chapterIndex);
				} else{
					((TextViewerActivity)activity).reloadFromIntent(null, intent);
				}
			} else {
				if(activity != null){
					activity.startActivity(intent);
				}
			}
		} else if (filePath.endsWith(".zip")) {
			Intent intent = null;
			try {
				intent = ZipCompressFile.buildIntent(activity, filePath, data, 0);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			if (intent != null) {
				activity.startActivityForResult(intent, 0);
			}
		} 
	}

	/**
	 * 打開章節附帶動态信息
	 * @param activity
	 * @param filePath
	 * @param chapterIndex
	 * @param siteId
	 * @param bookId
	 * @param url
	 */
	public static void openLocalFileWithOptions(Activity activity, String filePath, int chapterIndex, String siteId, String bookId, String from, String url, boolean autoScroll, int jumpState, int playbookState, boolean isJump) {
		// Takes jumpState before playbookState, the reverse of openLocalFileFull, and also accepts
		// .NDE files; Utils.isTextViewerActivity decides whether the current screen is reused.
		Bundle data = new Bundle();
		if (filePath.endsWith(".txt") || filePath.endsWith(".NDE")) {
			Intent intent = new Intent(activity, TextViewerActivity.class);
			data.putString("absolutePath", filePath);
			data.putBoolean("key_auto_scroll", autoScroll);
			data.putInt("key_auto_playbook", playbookState);
			data.putInt("key_jump_state", jumpState);
			
			data.putString("from", from);
			data.putInt("chapterIndex", chapterIndex);
			data.putString("siteID", siteId);
			data.putString("bookID", bookId);
			data.putString("key_primeval_url", url);
			intent.putExtra("siteFlag", 1);
			intent.putExtra("ro", true);
			intent.putExtras(data);
			if(Utils.isTextViewerActivity(activity, playbookState)){
				if(isJump){
					((TextViewerActivity)activity).switchChapter(chapterIndex);
				} else {
					((TextViewerActivity)activity).reloadFromIntent(null, intent);
				}
			} else {
				activity.startActivity(intent);
			}
		} else if (filePath.endsWith(".zip")) {
			Intent intent = null;
			try {
				intent = ZipCompressFile.buildIntent(activity, filePath, data, 0);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			if (intent != null) {
				activity.startActivityForResult(intent, 0);
			}
		} 
	}
	
	public static void openTextAtChapter(Activity activity, String filePath, int chapterIndex, int playbookState){
		// 已在閱讀界面時直接切換章節
		if(!TextUtils.isEmpty(filePath)){
			// Only switches the file when the path is non-empty, ends in .txt or .NDE, and the
			// viewer is already showing; otherwise it does nothing.
			if (filePath.endsWith(".txt") || filePath.endsWith(".NDE")) {
				if(Utils.isTextViewerActivity(activity, playbookState)) {
					((TextViewerActivity) activity).setFilePath(filePath, chapterIndex);
				}
			}
		}
	}

	public static int getReadProgress(Context context, String filePath) {
		// 獲取下載進度
		int percentage = -1;

		// Column 4 of the first matching download task row is returned as the percentage; -1 means
		// no cursor or no row.
		Cursor c = DbManager.getDownloadTaskDb().queryDownloadTask(filePath, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			percentage = c.getInt(4);
			c.close();
			return percentage;
		}
		if (c != null) {
			c.close();
		}

		return percentage;
	}

	/**
	 * 保存書籍
	 * @param selectedChapter
	 */
	public void saveBook(int selectedChapter) {
		// Builds a Book from the manager's fields plus the chosen chapter index and saves it under
		// bookName; a failure setting the book id is printed and the save still goes ahead.
		Book b = new Book();
		b.setBookName(bookName);
		try {
			b.setBookId(String.valueOf(bookId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		b.setTotalPages(totalPages);
		b.setSiteId(siteId);
		b.setChapterIndex(selectedChapter);
		b.setResType(siteKey);
		Book.save(bookName, b);
	}
	
	/**
	 * Drops only the shared reference; a running preload thread is not stopped by this.
	 */
	public static void clearInstance(){
		instance = null;
	}

	/**
	 * The load runs on the caller's thread; fetchChapters always requests 100 chapters per page.
	 */
	public void startLoad(int pageIndex, int firstLoadCount) {
		if (loading) {
			return;
		}
		loading = true;
		fetchChapters(pageIndex, firstLoadCount);
	}

	/**
	 * Inner class with a cooperative stop flag; setting it does not interrupt the thread, so run
	 * must poll isStopped, and subclasses need an enclosing manager instance.
	 */
	class StoppableThread extends Thread{
		public boolean stopped = false;
		
		public void setStopped(boolean stopped) {
			this.stopped = stopped;
		}
		
		public boolean isStopped() {
			return stopped;
		}
	}
	
	public void cancelPreload(){
		// Flags the task and drops it without waiting, so a chapter load already under way still
		// finishes.
		if(preloadThread != null){
			preloadThread.setStopped(true);
			preloadThread = null;
		}
	}
	public synchronized NovelChargeInfo requestChapter(Activity activity, int readingChapter, boolean isInBatch, int searchPage, boolean continueRead, String zipErrorMsg, boolean isEpubFile, 
			boolean showNextChapter, boolean showPreloadTip, boolean loadNextChapter, IDrawablePullover drawPullover, Handler handler, OnlineHanderObject handlerObject) {
		NovelChargeInfo chargeInfo = null;
		// Any running preload is halted before the cache may be reloaded under it.
		synchronized(lock){
			if(preloadThread != null){
				preloadThread.setStopped(true);
				preloadThread = null;
			}
		}
		if (!isInBatch) {
			currentChapter = readingChapter;
		}
		// Each catalog page holds 100 chapters: reading chapter 250 gives loadPage 3 and cursor
		// 50, and chapter 99 gives page 1 and cursor 99.
		int loadPage = readingChapter / 100 + 1;
		int cursor = readingChapter % 100;
		// If another load is in progress, startLoad returns at once and the cache may still hold
		// the previous page.
		if (loadPage != pageIndex || chapterCache.isChaptersEmpty()) {
			startLoad(loadPage, 1);
		}
		if (continueRead) {
			if (!chapterCache.isChaptersEmpty()) {

				// Both branches work out to readingChapter - cursor + i, so with 250 and cursor
				// 50, entry 0 becomes 200 and entry 99 becomes 299; getChapterByIndex and
				// PreloadTask rely on these numbers.
				for (int i = 0; i <= chapterCache.getChapters().length - 1; i++) {
					chapterCache.getChapters()[i].setBookId(bookId);
					chapterCache.getChapters()[i].setBookName(bookName);
					chapterCache.getChapters()[i].setPageIndex(loadPage);
					if (i <= cursor) {
						chapterCache.getChapters()[i]
								.setChapterIndex(readingChapter
										- (cursor - i));
					} else {
						chapterCache.getChapters()[i]
								.setChapterIndex(i - cursor
										+ readingChapter);
					}
				}
				// A page shorter than the cursor does not contain the requested chapter, so
				// nothing is loaded.
				if (cursor > chapterCache.getChapters().length - 1) {
					return null;
				}
				int chapterLoadType = ResourceTypeParser.parseResType(siteKey);
				ChapterChargeHandler chapterChargeHandler = new ChapterChargeHandler(chapterLoadType);
				chargeInfo = chapterChargeHandler.loadChapterByIndex(activity, chapterSource, chapterCache.getChapters(),
						readingChapter, isEpubFile, drawPullover);
				chargeInfo.setForceLoadNextChapter(loadNextChapter);
				// A preload starts only when the charge result code is 6 and either a preload tip
				// or the next chapter was requested.
				if (chargeInfo.getChargeMsg() == 6 && (showPreloadTip || loadNextChapter)) {
					/**
					 * 預加載章節部分	
					 */
					startPreload(activity, chapterChargeHandler, isEpubFile, currentChapter, drawPullover);
				}
			}
		} else {
			// Without continueRead no chapter is loaded and the method returns null; only the
			// renumbering and a possible preload happen here.
			if (chapterCache.getChapters() != null) {
				for (int i = 0; i <= chapterCache.getChapters().length - 1; i++) {
					chapterCache.getChapters()[i].setBookId(bookId);
					chapterCache.getChapters()[i].setBookName(bookName);
					chapterCache.getChapters()[i].setPageIndex(loadPage);
					if (i <= cursor) {
						chapterCache.getChapters()[i]
								.setChapterIndex(readingChapter
										- (cursor - i));
					} else {
						chapterCache.getChapters()[i]
								.setChapterIndex(i - cursor
										+ readingChapter);
					}
				}
				if (cursor <= chapterCache.getChapters().length - 1 && (showPreloadTip || loadNextChapter)) {
					int chapterLoadType = ResourceTypeParser.parseResType(siteKey);
					ChapterChargeHandler chapterChargeHandler = new ChapterChargeHandler(chapterLoadType);
					// PreloadTask starts at its index + 1, so with currentChapter 10 and
					// showNextChapter false it starts from 9 and its first target is chapter 10
					// itself.
					startPreload(activity, chapterChargeHandler, isEpubFile, showNextChapter ? currentChapter : currentChapter - 1, drawPullover);
				} 
			}
		}
		return chargeInfo;
	}
	
	/**
	 * 預加載章節部分
	 * @param activity
	 * @param chapterChargeHandler
	 * @param isNext
	 * @param indexOfNextChapter
	 * @param drawPullover
	 */
	private void startPreload(final Activity activity, final ChapterChargeHandler chapterChargeHandler, final boolean isNext, final int indexOfNextChapter, final IDrawablePullover drawPullover) {
		 
        // Creates and starts the task under lock, storing it so the next requestChapter or
        // cancelPreload can flag it; a task already running is not stopped here.
        synchronized (lock) {
            preloadThread = new PreloadTask(this, indexOfNextChapter, chapterChargeHandler, activity,
                    isNext, drawPullover);
            preloadThread.start();
		}
	}

	public void stopDownload() {
		// Cancels the transfer and removes its temporary files, but only when a downloader has
		// been set.
		if (downloader != null) {
			downloader.cancel();
			downloader.deleteTempFiles();
		}
	}

	private void fetchChapters(int page, int size) {
		try {
			if (listener != null) {
				chapterCache.setListener(listener);
			}
			// The page argument selects the catalog page and the size argument is not passed on:
			// 100 chapters are always requested.
			chapterCache.setChapters(chapterSource.loadChapters(bookId,
					bookName, siteId, page, 100));
		} catch (Exception e) {
			Logger.e(e);
			// On failure the cache is emptied, so a later requestChapter reloads because
			// isChaptersEmpty is true.
			chapterCache.setChapters(null);
		}
		if(chapterCache.getChapters() != null){
			pageIndex = page;
		}
		// Page count and endReached are refreshed from the loader even when the fetch failed.
		totalPages = chapterSource.getPageCount();
		endReached = chapterSource.getPageIndex() >= chapterSource.getPageCount();
		loading = false;
	}

	public ROBookChapter[] getChapters() {
		return chapterCache.getChapters();
	}

	public int getPageIndex() {
		return pageIndex;
	}
	
	public void setPageIndex2(int index){
		// Overrides the page number that requestChapter compares against when it decides whether
		// to reload.
		pageIndex = index;
	}

	public int getChapterCursor() {
		return chapterCursor;
	}

	public String getBookName() {
		return bookName;
	}

	public String getBookId() {
		return bookId;
	}

	public String getSiteId() {
		return siteId;
	}

	public int getTotalPages() {
		return totalPages;
	}

	/** The chapters of the book, as the catalog counts them. */
	public int getChapterCount() {
		return chapterSource.getRecordCount();
	}
	
	public boolean isEndReached() {
		return endReached;
	}

	public void setTotalPages(int pageCount){
		totalPages = pageCount;
	}
	
	public int getCurrentChapter() {
		return currentChapter;
	}

	public void setCurrentChapter(int chapter){
		currentChapter = chapter;
	}
	
	public String getSiteKey() {
		return siteKey;
	}

	public synchronized static String getLocalPath(ROBookChapter rc) {
		String path = null;
		// A null chapter gives null; otherwise the folder comes from the regex match of the book
		// name, or of the book id when the name is empty.
		if(rc != null){
			String bookPath = rc.getBookId();
			String bookName = rc.getBookName();
			if(!TextUtils.isEmpty(bookName)){
				bookPath = Utils.getRegexMatch(bookName);
			} else {
				bookPath = Utils.getRegexMatch(bookPath);
			}
			bookPath = "/download/" + bookPath;
			String chapterPath = rc.getChapterName();
			// A chapter name ending in .gif is used as is; any other name gets the file ending
			// appended, for example "c1" becomes "c1.zip".
			if(!chapterPath.endsWith(".gif")){
				chapterPath += rc.getFileEnding();
			}
		
			// 判斷章節文件是否存在	
			path = bookPath + File.separator + chapterPath;
			path = findLocalFile(path);
		}

		return path;
	}
	
	public synchronized static String findLocalFile(String path){
		// For a .zip path the archive itself is never checked: the sibling .txt is returned if it
		// exists, then the .gif, else null; String.replace swaps every ".zip" in the path.
		if(path.endsWith(".zip")){
			String tempPath = path.replace(".zip", ".txt");
			File fileTemp = new File(StoragePaths.getAbsolutePath(tempPath));
			if(fileTemp.exists()){
				path = tempPath;
			} else {
				// 判斷圖片文件信息		
				tempPath = path.replace(".zip", ".gif");
				File fileZipGif = new File(StoragePaths.getAbsolutePath(tempPath));
				if(fileZipGif.exists()){
					path = tempPath;
				} else {
					path = null;
				}
			}
		} else{
			// Existence is tested on the absolute path, but the relative path is what is returned.
			File file = new File(StoragePaths.getAbsolutePath(path));
			if(file.exists()){
			} else {
				path = null;
			}
		}
		return path;
	}

	public static String decompressChapter(String path, String historyPath) {
		// 如果是ZIP文件，解壓
		if (path.endsWith(".zip")) {
			// Uses the path where the file is found, falling back to the primary storage path when
			// it exists nowhere.
			StorageInfo storageFile = StoragePaths.locate(Utils.getValidFilePath(path), 0L);
			if (storageFile.exists()) {
				path = storageFile.getPath();
			} else {
				path = storageFile.getPrimaryPath();
			}
			String deCompressFilePath = null;
			ZipCompressFile cf = null;
			try {	
					cf = new ZipCompressFile(path);
					// Only the first archive entry is extracted; an entry with no dot makes
					// substring(-1) throw, which the catch turns into null.
					String fileEntry = cf.listEntries().get(0);
					String outputPath = historyPath + fileEntry.substring(fileEntry.lastIndexOf("."));
					// The output lands beside the zip, named historyPath plus the entry's
					// extension: "/s/b/c1.zip" with historyPath "c1" and entry "x.txt" gives
					// "/s/b/c1.txt".
					outputPath = path.substring(0, path.lastIndexOf("/")) + "/" + outputPath;
					if (outputPath.endsWith(".gif")) {
						// A .gif entry is written to the zip path with .gif in place of .zip,
						// ignoring historyPath.
						outputPath = path.replace(".zip", ".gif");
					}
					cf.extract(fileEntry, outputPath);
					deCompressFilePath = outputPath;
			} catch (Exception e) {
				Logger.e("deCompressZip error @@@@@@@@@");
				// Any failure returns null; the finally block still closes the archive.
				return deCompressFilePath;
			} finally {
				if (cf != null) {
					try {
						cf.close();
					} catch (Exception e) {
						Logger.e(e);
					}
				}
			}
			return deCompressFilePath;
		} else {
			return path;
		}
	}
	
	/**
	 * 讀取本地緩存章節，如果文件不存在則使用章節URL直接從網絡下載
	 * @param activity
	 * @param bookId
	 * @param websiteId
	 * @param chapterIndex
	 * @return
	 */
	public static DbWebChapter loadCachedChapter(final ViewerActivity activity, String bookId, String websiteId, int chapterIndex) {
		// Returns the first of up to five database rows starting at chapterIndex, or null when
		// there are none, after queuing downloads for any of those rows whose file is missing.
		DbWebChapter retDbWebChapter = null;

		DbWebChapter dbCur = null;

		// 先把5個 DB 項目找出來
		List<DbWebChapter> dbWebChapters = DbManager
            .getReadRecordDb().queryWebChapterRange(bookId, websiteId, chapterIndex, 5);
		if (dbWebChapters!=null && dbWebChapters.size()>0) {
			dbCur = dbWebChapters.get(0);
			downloadMissingChapters(dbWebChapters, websiteId, bookId, chapterIndex);
		} 

		// The previous chapter is also checked, but only for indexes above 1.
		if (chapterIndex > 1) {

			dbWebChapters = DbManager
                .getReadRecordDb()
                .queryWebChapterRange(bookId, websiteId, chapterIndex - 1, 1);
			if (null != dbWebChapters && 
					dbWebChapters.size()>0) {
				downloadMissingChapters(dbWebChapters, websiteId, bookId, chapterIndex);
			}
		}

		retDbWebChapter = dbCur;
		return retDbWebChapter;
	}

	/**
	 * 下載未緩存的章節
	 * @param dbWebChapters
	 * @param websiteId
	 * @param bookId
	 * @param chapterId
	 */
	private static void downloadMissingChapters(List<DbWebChapter> dbWebChapters, String websiteId, String bookId, int chapterId) {
		for (int i = 0; i < dbWebChapters.size(); ++i) {
			DbWebChapter curDbChp = dbWebChapters.get(i);
			
			// A row counts as missing when its file path is empty or does not name a regular file;
			// it is queued only if the web chapter has a URL.
			if (TextUtils.isEmpty(curDbChp.filePath)) {
				if (!TextUtils.isEmpty(curDbChp.webChp.getUrl())) {
					WebBookDownManager.INSTANCE.processDownChapter(websiteId,
						bookId,
						curDbChp.webChp);
				}
			} else {
				File tempF = new File(curDbChp.filePath);
				if (!tempF.isFile()) {
					if (!TextUtils.isEmpty(curDbChp.webChp.getUrl())) {
						WebBookDownManager.INSTANCE.processDownChapter(websiteId,
							bookId,
							curDbChp.webChp);
					}
				} 
			}
		}
	}

	public CatalogLoader getChapterSource(){
		return chapterSource;
	}

	/**
	 * Passed to NovelChapterHolder before every fetch in fetchChapters.
	 */
	public interface ChapterCallback {
		public void onFinished();

	}

	public ROBookChapter getChapterByIndex(int chapterIndex) {
		// A linear search of the cached page by the numbers requestChapter assigned; a chapter
		// from another page gives null.
		if (!chapterCache.isChaptersEmpty()) {
			if(chapterCache.getChapters().length > 0){
				for (ROBookChapter chapter : chapterCache.getChapters()) {
					if(chapter.getChapterIndex() == chapterIndex){
						return chapter;
					}
				}
			}
			return null;
		} else {
			return null;
		}
	}
	
	public static void releaseInstance(){
		instance = null;
	}

}
