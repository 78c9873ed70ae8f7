/*
 * A worker thread that walks a book's chapters and downloads each one into a per-book folder under
 * download/. run() checks the network and calls the subclass's prepare(). It then repeats
 * fetchNext() while running, hasMoreChapters() and not stopped, and reports through a Callback and
 * static BatchPurchase progress counters. The constructor registers the instance as
 * BatchPurchase's current task, and both run()'s cleanup and stopDownload clear it. Subclasses
 * provide prepare, hasMoreChapters and fetchNext, and use the protected helpers to buy, download
 * and unzip chapters. pendingIds holds item ids that shouldDownload must reject.
 */
package com.tormelin.zone.chapterdownload;

import android.app.Activity;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;
import com.tormelin.lib.netreader.ChargeRegionUtils;
import com.tormelin.payment.PaymentUtils;
import com.tormelin.util.Utils;
import com.tormelin.zone.novelzone.CatalogLoader;
import com.tormelin.zone.novelzone.ChapterSource;
import com.tormelin.zone.novelzone.NovelChapterManager;
import com.tormelin.zone.novelzone.ROBookChapter;
import com.tormelin.zone.novelzone.TROChapterActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;

public abstract class ChapterAdvancer extends Thread {
	public final static int STATUS_READY = 0;
	public final static int STATUS_RUNNING = 1;
	public final static int STATUS_DONE = 2;
	public final static int STATUS_FAILED = 3;

	public final static int RESULT_FAILED = 0;
	public final static int RESULT_OK = 1;

	public final static int NO_LIMIT = Integer.MAX_VALUE;
	public final static int PROGRESS_MAX = 100;

	private final static String THREAD_NAME = "chapter_advancer";

	private String storeName;
	private String displayName;
	private String defaultDir;

	private String bookName;
	private String coverUrl;
	private String author;

	private String bookIdValue;
	private String baseUrl;
	private boolean autoDownload;
	private String saveDir;
	private boolean skipPaid;
	public int retryCount;

	/**
	 * Set true when run() begins and set false by stopDownload or by run()'s own cleanup. The
	 * fetch loop and finishDownload both read it.
	 */
	protected boolean running;
	protected boolean abortRequested;

	/**
	 * Item ids added by markChapter and cancelChapter. Any chapter whose item id is here fails
	 * isQueueable. The set is emptied at the end of run() and by stopDownload.
	 */
	private HashSet<String> pendingIds;

	private boolean finished;
	private boolean stopped;
	private boolean cancelled;
	/**
	 * Keeps notifyReady from calling onChapterReady again until setNotified(false) resets it.
	 */
	private boolean notified;

	protected Activity activity;

	protected List<ROBookChapter> chapters;

	protected ChapterSource urlBuilder;

	protected Callback callback;

	public void loadChapters(ROBookChapter[] ret, String url)
			throws Exception {
	}

	/**
	 * Prepare for advancing. This method is called by run().
	 */
	public abstract boolean prepare();

	public abstract boolean hasMoreChapters();

	public abstract void fetchNext() throws Exception;

	/*
	 * 检测是否需要继续下一章
	 */
	public boolean shouldContinue(boolean isZiPaiBook) {
		// The base version always asks to continue, whatever the book type.
		return true;
	}

	public void setBookId(String bookId) {
		this.bookIdValue = bookId;
	}

	public String getBookId() {
		return bookIdValue;
	}

	public void setAutoDownload(boolean autoDownload) {
		this.autoDownload = autoDownload;
	}

	public boolean isAutoDownload() {
		return autoDownload;
	}

	public String getSaveDir() {
		return saveDir;
	}

	public void setSaveDir(String saveDir) {
		this.saveDir = saveDir;
	}

	public boolean isSkipPaid() {
		return skipPaid;
	}

	public void setSkipPaid(boolean skipPaid) {
		this.skipPaid = skipPaid;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isNotified() {
		return notified;
	}

	public void setNotified(boolean notified) {
		this.notified = notified;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public List<ROBookChapter> getChapters() {
		return chapters;
	}

	protected final void notifyReady() {
		if (isNotified()) {
			return;
		}
		// notified is set only when a callback exists. A call made with no callback therefore
		// still fires later, once one has been set.
		if (callback != null) {
			setNotified(true);
			callback.onChapterReady(this, isFinished(), getBaseUrl());
		}
	}

	protected void purchaseChapter(ROBookChapter chapter, boolean autoPurchase) {
		if (chapter == null) {
			return;
		}
		// BookId and ChapterId are appended only when the catalog URL lacks them, each URL-encoded
		// as UTF-8. For example, book id "a b" adds "&BookId=a+b".
		String url = urlBuilder.getChapterListUrl();
		if (!url.contains("BookId")) {
			String bookId = chapter.getBookId();
			if (!TextUtils.isEmpty(bookId)) {
				try {
					url += "&BookId=" + URLEncoder.encode(bookId, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		if (!url.contains("ChapterId")) {
			String chapterId = chapter.getChapterId();
			if (!TextUtils.isEmpty(chapterId)) {
				try {
					url += "&ChapterId=" + URLEncoder.encode(chapterId, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		ResultMessage result = PaymentUtils.requestBuy(url, true);
		// Only code 10000 proceeds. The result's data is then used as the URL of the chapter's
		// archive.
		if (result == null || result.getCode() != 10000) {
			return;
		}

		// The chapter's item id, not getBookId, is passed as the first argument. It becomes part
		// of the progress key and must be non-empty.
		downloadAndUnzip(chapter.getItemId(), chapter.getChapterName(), result.getData(),
				chapter.getPageIndex());
	}

	protected void downloadAndUnzip(String bookId, String chapterName, String url,
			int currentPage) {
		if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(chapterName) || TextUtils.isEmpty(url)) {
			return;
		}

		// A cancel seen here stops the chapter before any progress is reported.
		if (cancelled) {
			return;
		}

		String bcKey = BatchPurchase.joinKey(bookId, chapterName);
		// Progress is faked in bands: 0 to 37 before the transfer and 50 to 87 after it. 100 is
		// reported as the final value.
		updateProgress(currentPage, bcKey, 0, 37);

		// The temporary archive is named with the current time in milliseconds, so each call
		// writes to a new file under temp/.
		String tempPath = StoragePaths.getAbsolutePath("temp/") + System.currentTimeMillis() + ".zip";
		ResultMessage result = DownloadManager.getDownloader(DownloadFactory.HttpType.get).download(url, tempPath, -1);
		// A failed or cancelled transfer deletes the partial archive and returns. The chapter's
		// progress stays at the value chosen in the 0–37 band.
		if (result == null || result.getCode() != 0 || cancelled) {
			new File(tempPath).delete();
			Logger.error("$$  == Download chapter fail: " + chapterName + " ==");
			return;
		}

		updateProgress(currentPage, bcKey, 50, 87);

		String destDir = getDownloadDir();
		// The archive is extracted into the book's download folder and removed only when unzip
		// returns code 0.
		if (ZipCompressFile.unzip(tempPath, destDir, chapterName, true).getCode() == 0) {
			File file = new File(tempPath);
			if (file.exists()) {
				file.delete();
			}
		}

		reportProgress(currentPage, bcKey, 100);
		pauseBriefly();
	}

	protected void downloadChapter(ROBookChapter chapter) {
		if (chapter == null) {
			return;
		}

		String bookId = chapter.getItemId();
		String chapterName = chapter.getChapterName();
		String bcKey = BatchPurchase.joinKey(bookId, chapterName);

		// Files that already exist are not downloaded again. A .zip chapter is skipped when its
		// .gif counterpart exists, or its .txt beside a non-empty archive (an archive alone is
		// extracted). Other chapters are skipped when the target path itself exists.
		String downloadPath = buildChapterPath(chapter.getChapterName(), chapter.getFileEnding());
		// buildChapterPath returns null for an empty name or a path outside the book folder, and
		// such chapters are dropped silently.
		if (TextUtils.isEmpty(downloadPath)) {
			return;
		}
		String fileName = StoragePaths.getAbsolutePath(downloadPath);
		String tempUrl = chapter.getDownloadURL();
		tempUrl = ChargeRegionUtils.encodeUrlParam(tempUrl);
		String baseUrl;
		// The referer from the URL builder is the preferred prefix, with defaultDir as the
		// fallback. If both are empty the chapter is only logged as failed.
		if (TextUtils.isEmpty(urlBuilder.getReferer())) {
			baseUrl = getDefaultDir();
		} else {
			baseUrl = urlBuilder.getReferer();
		}

		if (TextUtils.isEmpty(baseUrl)) {
			Logger.error("$$  == Download chapter fail: " + chapterName + " ==");
			return;
		}

		String url = baseUrl + tempUrl;
		boolean serial = downloadPath.endsWith(".zip");
		if (serial) {
			boolean gifFile = StoragePaths.exists(downloadPath.replace(".zip", ".gif"));
			if (gifFile) {
				return;
			}
			boolean txtFile = StoragePaths.exists(downloadPath.replace(".zip", ".txt"));
			// fileName is the absolute path of the .zip itself. The length check therefore looks
			// at the archive, not at the .txt.
			File f = new File(fileName);
			if (txtFile && f.length() > 0) {
				return;
			}
			// Archives start in the 0–37 band because a decompress step follows. Other files get
			// 0–49, since only the final 100 comes after the transfer.
			updateProgress(chapter.getPageIndex(), bcKey, 0, 37);
		} else {
			boolean exists = StoragePaths.exists(downloadPath);
			if (exists) {
				return;
			}
			updateProgress(chapter.getPageIndex(), bcKey, 0, 49);
		}

		downloadChapterContent(chapter.getPageIndex(), bookId, chapterName, url, downloadPath,
				serial);
	}

	protected void downloadChapterContent(int currentPage, String bookId, String chapterName,
			String url, String downloadPath, boolean isZip) {
		Logger.debug(url);

		// The relative path is turned into a writable location before the transfer, with a fixed
		// size passed to getWritablePath.
		String path = StoragePaths.getWritablePath(downloadPath, 20971520L);
		ResultMessage ret = DownloadManager.getDownloader(DownloadFactory.HttpType.get).download(url, path, -1);
		boolean ok = false;
		// A null result or a cancel during the transfer counts as a failure. In that case the
		// downloaded file is neither deleted nor reported.
		if (ret != null && !cancelled) {
			if (ret.getCode() == 0) {
				ok = true;

				String bcKey = BatchPurchase.joinKey(bookId, chapterName);
				if (isZip) {
					// A .zip chapter moves into the 50–86 band before it is decompressed in place.
					updateProgress(currentPage, bcKey, 50, 86);

					TextUtils.isEmpty(NovelChapterManager.decompressChapter(downloadPath, chapterName));
				}
				reportProgress(currentPage, bcKey, 100);
				pauseBriefly();
			} else if (ret.getCode() != -90) {
				new File(StoragePaths.getAbsolutePath(downloadPath)).delete();
				ToastUtil.show(ret.getErrorMessage());
				List<String> logs = ret.getLogs();
				if (logs != null) {
					for (String l : logs) {
						Logger.error(l);
					}
				}
			}
		}
		if (!ok) {
			Logger.error("$$ == Download chapter fail:" + chapterName + " ==");
		}
	}

	@Override
	public final void run() {
		running = true;

		if (DownloadManager.isNetworkAvailable()) {
			// A false return from prepare() skips the loop and the finish handling, but the
			// cleanup below still runs.
			if (prepare()) {
				// onFinished(0) and markStatus(0) run only when a callback is set.
				if (callback != null) {
					callback.onFinished(0);
					markStatus(0);
				}

				boolean isYes = false;
				// An exception from fetchNext is only logged and the loop goes on. fetchNext must
				// therefore make progress, or hasMoreChapters must turn false, for the loop to
				// end.
				while (running && hasMoreChapters() && !isStopped()) {
					if (DownloadManager.isNetworkAvailable()) {
						try {
							fetchNext();
							// isYes ends true only if some fetchNext returned normally and the
							// loop did not stop because the network dropped.
							isYes = true;
						} catch (Exception e) {
							Logger.error(e);
						}
					} else {
						// A network drop mid-loop sends onStateChanged(1) and ends the loop. With
						// chapters still listed, finishDownload is then skipped.
						if (callback != null) {
							callback.onStateChanged(1);
						}
						isYes = false;
						break;
					}
				}

				// onFinished(PROGRESS_MAX) is sent only when nothing was fetched and the chapter
				// list is null or empty.
				if (callback != null && !isYes
						&& (chapters == null || chapters.isEmpty())) {
					callback.onFinished(PROGRESS_MAX);
					markStatus(PROGRESS_MAX);
				}
				if (isYes || chapters == null || chapters.isEmpty()) {
					finishDownload();
				}
			}
		} else {
			ToastUtil.show(R.string.common_message_netConnectFail);
		}

		// Cleanup runs only if stopDownload has not already done the same work and set running to
		// false.
		if (running) {
			if (chapters != null) {
				chapters.clear();
			}
			clearPending();
			BatchPurchase.setCurrentTask(null);
			running = false;
		}
	}

	private String getDownloadDir() {
		String dir;
		if (TextUtils.isEmpty(displayName)) {
			// displayName is preferred over storeName. Either one passes through
			// Utils.getRegexMatch before being used as the folder name.
			dir = "download/" + Utils.getRegexMatch(storeName);
		} else {
			dir = "download/" + Utils.getRegexMatch(displayName);
		}
		return dir;
	}

	protected String buildChapterPath(String chapterName, String fileEnding) {
		if (TextUtils.isEmpty(chapterName)) {
			return null;
		}

		String fileName = chapterName;
		// Names ending in ".gif" are used as they are. Other names get fileEnding appended, so
		// "ch1" with ".zip" becomes "<dir>/ch1.zip".
		if (!chapterName.endsWith(".gif")) {
			fileName += fileEnding;
		}
		String dir = getDownloadDir();
		if (!isInsideDir(dir, fileName)) {
			return null;
		}
		return dir + File.separator + fileName;
	}

	private static boolean isInsideDir(String dir, String name) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(dir, name).getCanonicalPath();
			// Canonical paths resolve "..", so a name like "../x" lands outside and fails. The
			// added separator also rejects the base folder itself and any sibling such as
			// "download/ab" next to "download/a".
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Downloading is done caused by all done or something. This method is
	 * called by run().
	 */
	public void finishDownload() {
		if (running) {
			if (callback != null) {
				// Both the callback and the end toast are skipped once running is false, so a
				// stopped task ends without them.
				callback.onStateChanged(0);
			}
			ToastUtil.showInfo(R.string.end_chapter_download);
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	@Override
	public synchronized void start() {
		if (callback != null) {
			callback.onStart();
		}
		super.start();
	}

	public final boolean shouldDownload(ROBookChapter chapter) {
		if (chapter == null) {
			return false;
		}

		if (this instanceof ChapterBatchDownloader) {
			ChapterBatchDownloader sub = (ChapterBatchDownloader) this;
			int end = sub.getStartChapterIndex();
			// For a ChapterBatchDownloader, the chapter's absolute index is built from its chapter
			// and page index with 100. Chapters below the start index are then rejected.
			int absolute = BatchPurchase.calcAbsoluteIndex(chapter.getChapterIndex(),
					chapter.getPageIndex(), 100);
			if (absolute < end) {
				return false;
			}
			return isQueueable(chapter);
		}
		return isQueueable(chapter);
	}

	private boolean isQueueable(ROBookChapter chapter) {
		return chapter != null
				&& (pendingIds == null || (pendingIds != null && !pendingIds
						.contains(chapter.getItemId())));
	}

	public void cancelChapter(String bookId) {
		// The id is marked pending so that shouldDownload rejects it from now on, and then
		// onCancel receives the id.
		abortRequested = true;
		markChapter(bookId);
		if (callback != null) {
			callback.onCancel(bookId);
		}
	}

	public void stopDownload(boolean isShowHint) {
		// Clearing running ends the fetch loop after the current fetchNext returns. It also makes
		// run() skip its own cleanup and finishDownload's messages.
		running = false;
		if (chapters != null) {
			chapters.clear();
		}
		clearPending();
		BatchPurchase.setCurrentTask(null);

		if (callback != null) {
			// A null id tells the callback that the whole task stopped rather than a single
			// chapter.
			callback.onCancel(null);
		}

		if (isShowHint) {
			ToastUtil.show(R.string.hint_stop_download);
		}
	}

	public boolean unmarkChapter(String bookId) {
		if (!TextUtils.isEmpty(bookId)) {
			return pendingIds.remove(bookId);
		}
		return false;
	}

	public void clearPending() {
		if (pendingIds != null) {
			pendingIds.clear();
		}
	}

	public boolean markChapter(String bookId) {
		if (pendingIds != null && !TextUtils.isEmpty(bookId)) {
			// The call returns false for an empty id or one that is already pending, because
			// HashSet.add rejects duplicates.
			return pendingIds.add(bookId);
		}
		return false;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String cbid) {
		this.storeName = cbid;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getAuthor() {
		return author;
	}

	public String getBookName() {
		return bookName;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setBookInfo(String bookName, String cover, String author) {
		this.bookName = bookName;
		this.coverUrl = cover;
		this.author = author;
	}

	public String getDefaultDir() {
		return defaultDir;
	}

	public void setDefaultDir(String baseUrl) {
		this.defaultDir = baseUrl;
	}

	protected void updateProgress(int currentPage, String bcKey, int min, int max) {
		// A random value inside the band is stored as the progress. For example, the 50–87 band
		// with Math.random() at 0.99 gives round(86.63) = 87.
		reportProgress(currentPage, bcKey, randomInRange(min, max));
	}

	protected void reportProgress(int currentPage, String bcKey, int cp) {
		// Progress is stored in BatchPurchase under the book/chapter key before the callback is
		// told which key changed.
		BatchPurchase.putCount(bcKey, cp);
		if (callback != null) {
			callback.onChapterProgress(currentPage, bcKey);
		}
	}

	private int randomInRange(int min, int max) {
		return (int) Math.round(Math.random() * (max - min) + min);
	}

	private void pauseBriefly() {
		try {
			// A 100 ms pause follows each finished chapter.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Logger.error(e);
		}
	}

	protected void markStatus(int status) {
		BatchPurchase.setTotal(status);
	}

	// 关闭目录界面
	protected void closeChapterActivity() {
		if (activity != null) {
			// Only a TROChapterActivity is closed, and any other activity is left open.
			if (activity instanceof TROChapterActivity) {
				activity.finish();
			}
		}
	}

	public ChapterAdvancer(String storeName, String displayName) {
		super(THREAD_NAME);
		// The instance becomes BatchPurchase's current task as soon as it is built, even before
		// start().
		BatchPurchase.setCurrentTask(this);

		this.storeName = storeName;
		this.displayName = displayName;
		// A fresh CatalogLoader supplies the chapter list URL and the referer used by the download
		// helpers.
		this.urlBuilder = new CatalogLoader();
		this.pendingIds = new HashSet<String>();

		bookIdValue = null;
		// By default auto download and paid skipping are on, and there is no book id or save
		// folder.
		autoDownload = true;
		saveDir = null;
		skipPaid = true;

		finished = false;
		stopped = false;
		cancelled = false;
		notified = false;
	}

	// ----------------------------------------------------------------------

	public static abstract class Callback {
		public static final int VALUE_ZERO = 0;
		public static final int VALUE_ONE = 1;

		public abstract void onStart();

		/**
		 * run() passes 1 when the network drops mid-loop, and finishDownload passes 0.
		 */
		public abstract void onStateChanged(int v);

		public abstract void onChapterProgress(int chapterIndex, String chapterKey);

		public void onResult(ResultMessage result) {

		}

		/**
		 * Called through notifyReady with the finished flag and the base URL.
		 */
		public abstract void onChapterReady(ChapterAdvancer sender, boolean finished, String url);

		/**
		 * run() calls this with 0 after prepare succeeds, and with PROGRESS_MAX when nothing was
		 * fetched.
		 */
		public void onFinished(int chapterIndex) {

		}

		/**
		 * Receives an id from cancelChapter, or null from stopDownload.
		 */
		public abstract void onCancel(String chapterId);
	}
}
