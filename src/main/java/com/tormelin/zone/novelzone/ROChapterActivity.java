/*
 * Shows a book's chapter catalog in pages of 100 entries and opens the chapter the user picks.
 * Each page load runs on its own thread (loadChapters), and the isLoading flag makes clicks and
 * page changes return without action while a load or chapter open is running. A free chapter is
 * read from a cached file or downloaded and decompressed. A charged chapter is read from a local
 * copy or goes through a payment flow. Either way the result reaches reloadHandler as message 2
 * (open chapterPath) or 1 (failure). The exit paths share one rule: cached catalog keys are backed
 * up when lastPageSent exceeds pageCount.
 */
package com.tormelin.zone.novelzone;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.StatisticsHelper;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookread.text.BuyAllTask;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.BookLoader;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.common.data.DataPullover;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;
import com.tormelin.lib.netreader.ChargeRegionUtils;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentHandler;
import com.tormelin.payment.PaymentUtils;
import com.tormelin.payment.PurchaseCache;
import com.tormelin.util.NumberStringUtils;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.Utils;
import com.tormelin.util.window.WindowHost;
import com.tormelin.widget.dialog.ConfirmDialog;
import com.tormelin.zone.ResourceTypeParser;
import com.tormelin.zone.chapterdownload.BatchPurchase;
import com.tormelin.zone.chapterdownload.ChapterAdvancer;
import com.tormelin.zone.chapterdownload.ChapterMenuController;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.sessionmanage.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.Timer;

public class ROChapterActivity extends ContentActivity implements
		WindowHost.ProgressListener {

	/**
	 * Id of the confirm dialog shown on exit while a batch task is still alive; onCreateDialog
	 * builds it.
	 */
	private static final int EXIT_DIALOG_ID = 4400;
	public final static int REQUEST_SESSION_LOGIN = 4500;
	private final static int MSG_RELOAD_CHAPTER = 4300;
	private final static int MSG_PAGE_LOADED = 4301;
	private final static int MSG_PAGE_FAILED = 4302;
	private final static int MSG_PAGE_UPDATE = 4303;
	private final static int MSG_PAGE_REFRESH = 4304;

	String bookId;
	String bookName;
	String siteId;
	String lastUrl;
	ROBookChapter[] chapters;
	/**
	 * 初始跳转章节(中途可能改变)
	 */
	int startChapter;
	/**
	 * Position of the target chapter within its page of 100; with startChapter it is where
	 * reloadCurrentChapter returns.
	 */
	int startOffset;
	String chapterTitle;
	/**
	 * 1-based page of the catalog now shown or being loaded; page n covers chapter indexes
	 * (n-1)*100 to n*100-1.
	 */
	int currentPage;
	int pageCount;
	ChapterListAdapter chapterAdapter;
	String chaptersUrl;
	ChapterMenuController chapterLoader;
	boolean autoScroll;
	private int scrollPosition;
	int scrollState;
	int unusedCount;
	String sourceUrl;
	private PaymentHandler pendingDownload;
	int fromWhere;
	private Set<String> purchasedIds;
	int chapterGroupCount;
	int chapterSelection;
	Timer hideTimer;
	private Timer timeoutTimer;
	/**
	 * Catalog settings for this book, created in loadData; it supplies the referer for downloads,
	 * the book type, the page size and the payment entity.
	 */
	CatalogLoader readConfig;
	protected String chapterPath;
	ROBookChapter[] originalChapters = null;
	/** The catalog loader of the first load, kept beside originalChapters. */
	CatalogLoader originalInfo;
	/**
	 * -1 means nothing is pending. These counters and the two keys drive the cache backup in
	 * onBackClick and clearPendingKeys.
	 */
	int lastSentIndex = -1;
	String pendingKeyA = new String();
	String pendingKeyB = new String();
	int lastPageSent = -1;

	private final int MAX_RETRY = 10;
	private final int MODE_TWO = 2;
	private final int MODE_THREE = 3;
	private final int MODE_FOUR = 4;

	private ArrayList<Integer> pendingRequests = new ArrayList<Integer>();
	int offsetInChapter = 0;
	boolean loadFinished = false;
	boolean isLoading = false;
	boolean initialized = false;
	/** 下次查询已购章节时强制刷新 */
	boolean sessionFlag = false;
	boolean exitRequested = false;
	boolean pendingExit = false;
	Book book = null;
	boolean prevPressed = false;
	boolean nextPressed = false;
	boolean chapterReady = false;
	int chapterIndexArg = Integer.MIN_VALUE;
	/**
	 * 最后跳转章节(要跳转的章节)
	 */
	int lastIndex = -1;
	boolean autoJump = false;

	/**
	 * Message 1 sent to reloadHandler means the chapter could not be opened, and message 2 means
	 * chapterPath is ready to open; downloadChapter and onActivityResult send only these two.
	 */
	Handler chapterHandler = new ChapterUpdateHandler(this);
	private Handler notifyHandler = new ChapterDataHandler(this);
	Handler pageHandler = new ChapterLoadHandler(this);
	Handler reloadHandler = new ChapterOpenHandler(this);
	private ChapterMenuController.ChapterActionListener chapterCallback = new ChapterMenuListener(this);
	ChapterAdvancer.Callback downloadCallback = new PageLoadCallback(this);
	ChapterAdvancer.Callback purchaseCallback = new BatchLoadCallback(this);
	private ChapterMenuController.ItemSelectListener chapterTaskCallback = new DownloadResultListener(this);
	private ChapterMenuController.DoneCallback chargeCallback = new CacheClearListener(this);
	Handler refreshHandler = new ChapterMessageHandler(this);

	@Override
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.ro_chapter;
	}

	@Override
	public void onCreate(Bundle state) {
		// If the layout cannot be inflated or memory runs out, the activity finishes at once, so
		// initFromIntent and loadData never run.
		try {
			super.onCreate(state);
		} catch (InflateException ex) {
			ex.printStackTrace();
			System.gc();
			finish();
			return;
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			System.gc();
			finish();
			return;
		}

		// intent中抽取参数
		initFromIntent();

		// The alternate list style is chosen by a boolean resource, not by an intent extra.
		if (ResourceUtil.getBoolean(com.tormelin.R.bool.chapter_list_use_style_2)) {
			this.setListStyle(2);
			this.setHeaderStyle(0);
		}

		loadData();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/** The page bar's "page/total", the header over the list and the chapter list (ContentActivity's views). */
	TextView pageIndicator;
	TextView summaryView;
	ListView chapterListView;

	@Override
	protected void initView() {

		super.initView();
		pageIndicator = pageText;
		summaryView = extraView;
		chapterListView = listView;
	}

	/** 0: the chapter list tab. */
	final void setPageState(int state) {
		setTabIndex(state);
	}

	/** 1: the empty notice (nothing loaded) in place of the list; 0: the list. */
	final void setLoadState(int state) {
		setEmptyMode(state);
	}

	/** The screen's loading view is the waiting dialog: it goes, whether a chapter opened or loading failed. */
	final void hideLoadingView(boolean opened, boolean failed) {
		hideWaiting();
	}

	@Override
	protected void loadData() {
		super.loadData();
		// A fresh loader is made on each call; the full flag comes from the "isButtonGouMai" extra
		// and defaults to 0.
		this.readConfig = new CatalogLoader();
		this.readConfig.setFullFlag(getIntent().getIntExtra("isButtonGouMai",
				0));

		String key = getIntent().getStringExtra("key_primeval_url");
		// Only a primeval URL for an ndaction readonline or listenonline action sets up the
		// chapter menu controller and the batch listeners; for other URLs chapterLoader stays
		// null, and the null checks elsewhere rely on that.
		boolean isRemote = !TextUtils.isEmpty(key)
				&& ((key.contains("ndaction:readonline")) || (key
						.contains("ndaction:listenonline")));
		if (isRemote) {
			sourceUrl = BatchPurchase.getFreeTypeParam(key);

			NdAction.ActionParams params = NdAction.ActionParams.parse(key);
			// When the action cannot be parsed, the site type falls back to 5.
			int chapterType = params != null ? BookLoader.load(params.getParams()).getSiteType() : 5;

			this.chapterLoader = new ChapterMenuController(this, bookId, chapterType,
					bookName,
					this.readConfig, new DataPullover());
			this.chapterLoader.setActionListener(this.chapterCallback);
			this.chapterLoader.setSelectListener(this.chapterTaskCallback);
			this.chapterLoader.setCallback(this.chargeCallback);
			this.chapterLoader.setUp();
			String dstat = Utils.getUrlParam(key, "dstat");
			if (!TextUtils.isEmpty(dstat)) {
				this.chapterLoader.setTag(dstat);
			}

			// The batch purchase listener takes precedence. The download listener is added only
			// when batching is not allowed and no background task is running.
			if (BatchPurchase.isBatchAllowed()
					|| BatchPurchase.isBackgroundTaskRunning()) {
				BatchPurchase.addTaskListener(this.purchaseCallback);
			} else if (BatchPurchase.isChapterDownloadRunning()) {
				BatchPurchase.addTaskListener(this.downloadCallback);
			}
		}

		// 负责启动一个新线程去请求章节列表
		this.sessionFlag = false;
		// The first load asks for the page computed in initFromIntent with 100 chapters per page
		// and no target chapter.
		requestChapters(bookId, siteId, currentPage, 100,
				null);
		this.initialized = true;
	}

	@Override
	protected boolean onBackKey() {
		// While the waiting dialog shows, the back key first cancels the running download, closes
		// the menu's progress and sends message 1 to pageHandler. Only then does it leave through
		// handleExit, and it returns true so the key is consumed.
		if (this.isWaiting()) {
			if (this.readConfig != null) {
				DownloadFactory.cancelDownload(this.readConfig.getDownloadCount());
			}
			if (this.chapterLoader != null) {
				this.chapterLoader.postProgressDone(false);
			}
			if (this.pageHandler != null) {
				this.pageHandler.sendEmptyMessage(1);
			}
		}
		handleExit();
		return true;
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		// Same backup-and-reset rule as clearPendingKeys; whichever exit path runs first clears
		// the keys, so the backup happens at most once.
		if (this.pageCount < this.lastPageSent) {
			CatalogLoader.backupCache(this.pendingKeyA, this.pendingKeyB);
			this.lastPageSent = -1;
			this.lastSentIndex = -1;
			this.pendingKeyA = null;
			this.pendingKeyB = null;
		}
		// When opened from the text viewer, the screen returns RESULT_CANCELED and finishes
		// without asking.
		if ("TextViewer".equals(getIntent().getStringExtra("from"))) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			if (BatchPurchase.isTaskAlive()) {
				showDialog(EXIT_DIALOG_ID);
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onPrevPageClick(View view) {
		super.onPrevPageClick(view);
		if (isLoading) {
			return;
		}
		// On page 1 the previous button wraps to the last page, taking lastPageSent when it is
		// larger than pageCount. Example: pageCount 12 and lastPageSent 15 go to page 15;
		// lastPageSent -1 goes to 12.
		currentPage = currentPage <= 1 ? (this.pageCount < this.lastPageSent ? this.lastPageSent
				: this.pageCount)
				: currentPage - 1;
		requestChapters(bookId, siteId, currentPage,
				100, null);
	}

	@Override
	protected void onNextPageClick(View view) {
		super.onNextPageClick(view);
		if (!isLoading) {
			// On the last page the next button acts as refresh (see updatePageButtons). It records
			// a statistic and calls the menu listener's onCancel instead of loading a page.
			if (currentPage >= pageCount) {
				StatisticsHelper.record(this, "40004", "目录_刷新");
				if (this.chapterCallback != null) {
					this.chapterCallback.onCancel();
				}
			} else {
				currentPage++;
				requestChapters(bookId, siteId, currentPage,
						100, null);
			}
		}
	}

	@Override
	protected void onPageInput(String input) {
		super.onPageInput(input);
		if (input.equals(""))
			return;
		int currentPage = this.currentPage;
		int cPage;
		// Text that is not a number jumps to the last page. Numbers are clamped into 1..pageCount:
		// with pageCount 12, "0" gives 1, "999" gives 12 and "abc" gives 12.
		try {
			cPage = Integer.parseInt(input);
		} catch (NumberFormatException ex) {
			cPage = pageCount;
			Logger.log(ex);
		}
		cPage = cPage > 0 ? (cPage > this.pageCount ? pageCount : cPage) : 1;
		this.jumpToPage(cPage, null);
	}

	@Override
	protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);
		// The clicked row is marked, and autoJump is cleared so this open counts as the user's
		// choice.
		this.chapterAdapter.setSelectedIndex(position);
		this.chapterAdapter.notifyDataSetChanged();
		this.autoJump = false;

		onChapterClicked(position);
	}

	private boolean isFromReadUser() {
		if (getIntent() != null)
			return "readuserdo".equals(
					getIntent().getStringExtra("from"));
		return false;
	}

	/**
	 * Caches the book read from the primeval URL's ndaction parameters. It stops quietly if the
	 * URL does not parse, has no parameters, or yields no book or an empty book id.
	 */
	private void recordBookRead() {
		Intent intent = getIntent();
		if (intent != null) {
			String url = intent.getStringExtra("key_primeval_url");
			Book pc = null;
			NdAction.ActionParams parse = NdAction.ActionParams
					.parse(url);
			if (parse == null)
				return;
			if (TextUtils.isEmpty(parse.getParams()))
				return;
			pc = BookLoader.load(parse.getParams());
			if (pc == null)
				return;
			if (TextUtils.isEmpty(pc.getBookId()))
				return;
			CdlUtil.cacheWebBookAsync(false, pc.getBookName(), pc.getBookId(),
					pc.getSiteType(), url);
		}
	}

	private void onChapterClicked(int clickedPosition) {
		if (isFromReadUser()) {
			recordBookRead();
		}
		// Negative positions are ignored, as are positions past the loaded page or any click while
		// loading.
		if (clickedPosition >= 0) {
			// 已经在loading
			if (isLoading)
				return;

			if (chapters != null && clickedPosition < chapters.length) {
				// Charged chapters of a book with type 3 are bought as a whole book through
				// BuyAllTask. Other charged chapters go through handleChapterClick, and free ones
				// resolve their index on a separate thread.
				if (chapters[clickedPosition].isCharge()) {
					if (readConfig.getBookType() == 3) {
						// 批量购买
						new BuyAllTask(this, bookId, bookName, readConfig.getPageSize(), new BuyFullBookCallback(this, clickedPosition)).execute();
					} else {
						handleChapterClick(clickedPosition);
					}
				} else {
					new ChapterIndexThread(this, clickedPosition).start();
				}

			}
		}
	}

	@Override
	protected void onListItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		super.onListItemLongClick(parent, view, position, id);
	}

	@Override
	protected void onListScrollStateChanged(AbsListView view, int scrollState) {
		super.onListScrollStateChanged(view, scrollState);
		// The new state is stored before the switch. Purchase marks in the list are refreshed only
		// when scrolling stops, not on every scroll step.
		switch (this.scrollState = scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
			this.refreshAfterResult(ChapterFlags.FLAG_REFRESH_CHAPTER_LIST);
		}
		}
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
		// The catalog reload runs on a new thread so the UI thread is not blocked.
		new Thread(new ChapterReloadRunnable(this)).start();
	}

	@Override
	protected void onPageSelected(int mode) {
		super.onPageSelected(mode);
		if (this.chapterLoader != null) {
			// Mode 0 refreshes the menu's progress; any other mode shows the progress only when
			// autoScroll is set.
			if (mode == 0) {
				this.chapterLoader.refreshProgress();
			} else {
				this.chapterLoader.setProgressVisible(this.autoScroll);
			}
		}
	}

	@Override
	protected Bundle getBookmarkBundle() {
		// The bookmark always has type 1 and copies path, id, URL, chapter index (default -1) and
		// chapter name from the intent.
		Bundle b = new Bundle();
		b.putInt("type", 1);
		b.putString("bookName", getIntent().getStringExtra("filepath")); // 路径
		b.putString("bookID", getIntent().getStringExtra("markBookId")); // ID
		b.putString("url", getIntent().getStringExtra("key_primeval_url")); // URL
		b.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1)); // 当前章节
		b.putString("chapterName", getIntent().getStringExtra("chapterName")); // 章节名
		return b;
	}

	@Override
	protected Bundle getNoteBundle() {
		Bundle b = new Bundle();

		String filePath = getIntent().getStringExtra("filepath");
		String markBookId = getIntent().getStringExtra("markBookId");
		String url = getIntent().getStringExtra("key_primeval_url");
		int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
		String chapterName = getIntent().getStringExtra("chapterName");

		// With neither a file path nor a URL, the note is type 0 and keyed by the "booknoteids"
		// extra; otherwise it has the same fields as the bookmark bundle.
		if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(url)) {
			b.putInt("type", 0);
			b.putString("bookName", getIntent().getStringExtra("booknoteids"));
		} else {
			b.putInt("type", 1);
			b.putString("bookName", filePath); // 路径
			b.putString("bookID", markBookId); // ID
			b.putString("url", url); // URL
			b.putInt("chapterIndex", chapterIndex); // 当前章节
			b.putString("chapterName", chapterName); // 章节名
		}
		return b;
	}

	@Override
	public void finish() {
		// The chapter menu controller is dismissed on every finish path before the activity
		// closes.
		if (this.chapterLoader != null) {
			this.chapterLoader.dismiss();
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Both timers are cancelled so no scheduled task runs against a destroyed activity.
		// Passing null to addTaskListener then detaches this screen from the batch task.
		if (this.hideTimer != null) {
			this.hideTimer.cancel();
			this.hideTimer = null;
		}
		if (this.timeoutTimer != null) {
			this.timeoutTimer.cancel();
			this.timeoutTimer = null;
		}
		super.onDestroy();
		BatchPurchase.addTaskListener((ChapterAdvancer.Callback) null);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == EXIT_DIALOG_ID) {
			// The confirm dialog's listener gets the dialog itself as well as this activity.
			ConfirmDialog exitDialog = new ConfirmDialog(
					this,
					com.tormelin.R.string.hite_humoral,
					com.tormelin.R.string.hint_exit_textviewer,
					com.tormelin.R.string.cancel,
					com.tormelin.R.string.common_btn_confirm);
			exitDialog.setListener(new ExitDialogListener(this, exitDialog));
			dialog = exitDialog;
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * 解析intent参数
	 */
	private void initFromIntent() {
		this.book = getIntent().getParcelableExtra("book");
		// Without a Book parcel the book is rebuilt from separate extras with type 0. With one,
		// the fields are copied from it, and siteId is set to "" when still null.
		if (book == null) {
			this.bookId = getIntent().getStringExtra("bookid");
			this.bookName = getIntent().getStringExtra("bookname");
			this.siteId = getIntent().getStringExtra("siteid");
			this.chaptersUrl = getIntent().getStringExtra("chaptersurl");

			book = new Book();
			book.setBookId(bookId);
			book.setBookName(bookName);
			book.setSiteId(siteId);
			book.setChaptersUrl(chaptersUrl);
			book.setType(0);
		}
		else {
			this.bookId = book.getBookId();
			this.bookName = book.getBookName();
			this.siteId = book.getSiteId();
			this.chaptersUrl = book.getChaptersUrl();
		}

		if (this.siteId == null) {
			this.siteId = "";
		}

		// Any cached purchase data for this book is dropped so purchases are fetched anew.
		if (!TextUtils.isEmpty(bookId)) {
			PurchaseCache.removeCached(bookId);
		}
		int page = getIntent().getIntExtra("chapterIndex", 0);
		String temp = getIntent().getStringExtra("ndaction_chapter_index");
		// A numeric "ndaction_chapter_index" extra overrides the "chapterIndex" extra, unless it
		// parses to Integer.MIN_VALUE, the unset marker of chapterIndexArg.
		if (NumberStringUtils.isNumeric(temp)) {
			chapterIndexArg = Integer.valueOf(temp);
			if (chapterIndexArg != Integer.MIN_VALUE) {
				page = chapterIndexArg;
			}
		}

		// The flat chapter index is split into page and position. Example: index 253 gives
		// currentPage 3 and offsetInChapter 53; startChapter and lastIndex also become 3 and
		// startOffset 53.
		this.currentPage = page / 100 + 1;
		this.offsetInChapter = page % 100;
		this.startOffset = offsetInChapter;
		this.lastIndex = currentPage;
		this.startChapter = currentPage;
		CatalogLoader.restoreCache(bookName);
	}

	private void handleExit() {
		if ("TextViewer".equals(getIntent().getStringExtra("from"))) {
			// Leaving back to the text viewer first restores the catalog of the first load and the
			// starting page.
			if (originalChapters != null) {
				// 恢复原来的章节目录
				chapters = originalChapters;
				currentPage = startChapter;
			}

			clearPendingKeys();
			setResult(RESULT_CANCELED);
			finish();
		} else {
			if (BatchPurchase.isTaskAlive()) {
				showDialog(EXIT_DIALOG_ID);
			} else {
				// exitRequested marks a normal exit; with a batch task alive the dialog decides
				// instead and the keys stay pending.
				exitRequested = true;
				clearPendingKeys();
				finish();
			}
		}
	}

	final void clearPendingKeys() {
		// Same backup-and-reset rule as onBackClick. Whichever exit path runs first consumes the
		// pending keys.
		if (this.pageCount < this.lastPageSent) {
			Logger.log("onKeyDown ****** " + pendingKeyA + " ****** "
					+ pendingKeyB);
			CatalogLoader.backupCache(this.pendingKeyA, this.pendingKeyB);
			this.lastPageSent = -1;
			this.lastSentIndex = -1;
			this.pendingKeyA = null;
			this.pendingKeyB = null;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 0 refreshes purchase marks in the list, and request 2 needs no action.
		case 0:
			this.refreshAfterResult(ChapterFlags.FLAG_REFRESH_CHAPTER_LIST);
			break;
		case 2:

			break;
		case 3:
			// Result 1 steps to the previous chapter and result 2 to the next within the page. At
			// the page's edge they load the neighbouring page with prevPressed or nextPressed set;
			// at the first or last page of the book a toast is shown.
			if (resultCode == 1) {
				if (chapterSelection > 0) {
					chapterSelection--;
					// A free chapter resolves its index on a thread; a charged one, or any step
					// when chapters is null, goes through handleChapterClick.
					if (chapters != null && !chapters[chapterSelection].isCharge())
						new ChapterIndexThread(this, chapterSelection).start();
					else
						handleChapterClick(chapterSelection);
				} else if (currentPage > 1) {
					currentPage--;
					prevPressed = true;
					requestChapters(bookId, siteId, currentPage,
							100, null);
				} else {
					ToastUtil.show(com.tormelin.R.string.first_chapter);
				}
			} else if (resultCode == 2) {
				if (chapterSelection < chapterGroupCount - 1) {
					chapterSelection++;
					if (chapters != null && !chapters[chapterSelection].isCharge())
						new ChapterIndexThread(this, chapterSelection).start();
					else
						handleChapterClick(chapterSelection);
				} else if (currentPage < pageCount) {
					currentPage++;
					nextPressed = true;
					requestChapters(bookId, siteId, currentPage,
							100, null);
				} else {
					ToastUtil.show(com.tormelin.R.string.last_chapter);
				}
			}
			break;
		case 4:
			if (reloadHandler != null) {
				// Only RESULT_OK opens the chapter, through message 2.
				if (resultCode == RESULT_OK)
					reloadHandler.sendEmptyMessage(2);
			}
			break;
		case 11:
			// A cancelled request 11 refreshes the marks and opens the selected chapter again when
			// there is one.
			if (resultCode == RESULT_CANCELED) {
				this.refreshAfterResult(ChapterFlags.FLAG_REFRESH_CHAPTER_LIST);
				if (chapterSelection > -1)
					handleChapterClick(chapterSelection);
			}
			break;
		case 7040:
			this.refreshAfterResult(ChapterFlags.FLAG_DOWNLOAD);
			hideWaiting();
			break;
		case REQUEST_SESSION_LOGIN: {
			// After login the current batch task resumes on a new thread. Without a login the task
			// is stopped, and only TROChapterActivity also finishes.
			ChapterAdvancer runner = BatchPurchase.getCurrentTask();
			if (UserSession.isLoggedIn()) {
				new Thread(new ChapterLoadRunnable(this, runner)).start();
			} else if (runner != null) {
				runner.stopDownload(false);
				if (this instanceof TROChapterActivity) {
					finish();
				}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	private void requestChapters(String bookId, String siteId,
			int chapterIndex, int pageSize, ChapterTarget pendingChapter) {
		// requestChapters always passes lastOne false; only loadChapters can ask for the last
		// entry.
		this.loadChapters(bookId, siteId, chapterIndex, pageSize, false,
				pendingChapter);
	}

	final void loadChapters(String bookId, String siteId, int chapterIndex,
			int pageSize, boolean lastOne, ChapterTarget pendingChapter) {
		// The flags are set before the thread starts, so clicks made during the load are already
		// ignored.
		this.loadFinished = false;
		isLoading = true;
		if (this.pendingRequests != null) {
			this.pendingRequests.clear();
		}
		this.hideTimer = new Timer();
		// ProgressTickTask runs once, 30 seconds after the load starts; each call schedules a new
		// timer in hideTimer.
		this.hideTimer.schedule(new ProgressTickTask(this), 30000l);
		new ChapterLoadThread(this, bookId, siteId, chapterIndex, pageSize,
				lastOne, pendingChapter).start();
	}

	final boolean hasSession() {
		return UserSession.getCurrentUser() != null;
	}

	final Set<String> loadPurchasedIds() {
		try {
			boolean refresh = false;
			// sessionFlag forces a refresh on one query only and is cleared at once. If the fetch
			// throws, the previous set, which may be null, is returned.
			if(this.sessionFlag) {
				refresh = true;
				this.sessionFlag = false;
			}
			this.purchasedIds = PaymentUtils.fetchBoughtChapterIds(null, bookId, ResourceTypeParser.parseResType(getIntent().getStringExtra("key_primeval_url")), refresh);
		} catch(Exception ex) {
			Logger.error(ex);
		}
		return this.purchasedIds;
	}

	public boolean isChapterPurchased(ROBookChapter chapter) {
		Set<String> set = loadPurchasedIds();
		// A chapter counts as bought when either its chapter id or its item id is in the set; a
		// null chapter or null set counts as not bought.
		return chapter != null && set != null && (set.contains(chapter.getChapterId()) || set.contains(chapter.getItemId()));
	}

	public void jumpToPage(int selection, ChapterTarget chapterInfo) {
		// Clamps the same way as onPageInput. Asking for the page already shown, or any request
		// while a load is running, is ignored, and the target chapter is dropped with it.
		selection = selection <= 0 ? 1 : (selection > this.pageCount ? pageCount
				: selection);
		if (selection == this.currentPage) {
			return;
		}
		if (this.isLoading == true) {
			return;
		}
		requestChapters(this.bookId, this.siteId, selection,
				100, chapterInfo);
	}

	final void updatePageButtons() {
		// The page bar is hidden when there is at most one page. The button labels match the wrap
		// on page 1 and the refresh on the last page.
		if (pageCount > 1) {
			if (pageBar != null)
				pageBar.setVisibility(View.VISIBLE);
			if (prevPageButton != null)
				prevPageButton.setText(currentPage <= 1 ? com.tormelin.R.string.contents_last_page
						: com.tormelin.R.string.prev_page);
			if (nextPageButton != null)
				nextPageButton.setText(currentPage >= pageCount ? com.tormelin.R.string.refresh
						: com.tormelin.R.string.next_page);
		} else {
			if (pageBar != null)
				pageBar.setVisibility(View.GONE);
		}
	}

	final void handleChapterClick(int selection) {
		Logger.log("handleClickEvent ..............");
		// isLoading is set and chapterSelection recorded before the download starts, so further
		// clicks are ignored until the result arrives.
		isLoading = true;
		this.chapterReady = false;
		if (this.chapters == null) {
			return;
		}
		ROBookChapter chapter = this.chapters[selection];
		this.chapterSelection = selection;
		downloadChapter(selection, chapter);

	}

	private void downloadChapter(int selection, ROBookChapter chapter) {
		String chapterId = chapter.getChapterId();
		// Cached files live under "/download/<name>/<chapter name><ending>", where the name is the
		// regex-matched book name, or the book id when the name is empty. The ending is not added
		// when the name already ends in ".gif".
		String dir = "/download/"
				+ Utils.getRegexMatch(TextUtils.isEmpty(bookName) ? bookId : bookName);
		String filePath = dir + "/"
				+ chapter.getChapterName();
		if (!filePath.endsWith(".gif")) {
			filePath = filePath + chapter.getFileEnding();
		}
		if (!chapter.isCharge()) {
			String url = ChargeRegionUtils.encodeUrlParam(chapter
					.getDownloadURL());
			String downloadUrl = this.readConfig.getReferer() + url;
			// For a zip chapter, already extracted copies are tried first: the ".gif" name, then
			// ".txt" names made from it and from the zip path.
			if (filePath.endsWith(".zip")) {
				String gifPath = filePath.replace(".zip", ".gif");
				if ((StoragePaths.exists(gifPath))) {
					this.chapterPath = StoragePaths.find(gifPath);
					if (this.reloadHandler != null)
						this.reloadHandler.sendEmptyMessage(2);
					return;
				}

				String txtPath = gifPath.replace(".gif", ".txt");
				if ((StoragePaths.exists(txtPath))) {
					this.chapterPath = StoragePaths.find(txtPath);
					if (this.reloadHandler != null)
						this.reloadHandler.sendEmptyMessage(2);
					return;
				}

				String zipTxtPath = filePath.replace(".zip", ".txt");
				if ((StoragePaths.exists(zipTxtPath))) {
					this.chapterPath = StoragePaths.find(zipTxtPath);
					File chapterFile = new File(this.chapterPath);
					// A zero-length cached text file is deleted and the chapter is downloaded
					// again, as when no cached file is found.
					if (chapterFile.length() < 1L) {
						chapterFile.delete();
					} else {
						if (this.reloadHandler != null)
							this.reloadHandler.sendEmptyMessage(2);
						return;
					}
				}
			} else {
				if ((StoragePaths.exists(filePath))) {
					this.chapterPath = StoragePaths.find(filePath);
					if (this.reloadHandler != null)
						this.reloadHandler.sendEmptyMessage(2);
					return;
				}
			}
			// No cached copy was found: the chapter is downloaded to a writable path, and a result
			// code of 0 means success.
			showWaiting(0);
			Logger.log(downloadUrl);
			ResultMessage msg = DownloadManager.getHttpClient(DownloadFactory.HttpType.get)
					.download(downloadUrl, StoragePaths.getWritablePath(filePath,
							20971520L), -1);
			if ((msg != null)
					&& (msg.getCode() == 0)) {
				// The downloaded file is decompressed; a null or empty result path counts as
				// failure (message 1).
				this.chapterPath = NovelChapterManager.decompressChapter(
						filePath, chapter.getChapterName());
				if ((this.chapterPath == null)
						|| (this.chapterPath.length() == 0)) {
					if (this.reloadHandler != null)
						this.reloadHandler.sendEmptyMessage(1);
					return;
				}
				if (this.reloadHandler != null)
					reloadHandler.sendEmptyMessage(2);
			} else {
				if (this.reloadHandler != null)
					this.reloadHandler.sendEmptyMessage(1);
			}
		} else {
			// A charged chapter already stored locally opens without payment.
			String localFile = NovelChapterManager.findLocalFile(filePath);
			if (localFile != null) {
				this.chapterPath = StoragePaths.getAbsolutePath(localFile);
				if (this.reloadHandler != null)
					this.reloadHandler.sendEmptyMessage(2);
			} else if (DownloadManager.isReady()) {
				showWaiting(0);
				PaymentEntity payment = this.readConfig.buildPaymentEntity(
						chapter, filePath, ResourceTypeParser.parseResType(getIntent().getStringExtra("key_primeval_url")),
						this.isChapterPurchased(chapter));
				String url = getIntent().getStringExtra("key_primeval_url");
				Utils.setPurchaseHintEnabled(true);
				if (url != null) {
					url = Utils.buildNdFunctionUrl(url);
					String bookId = this.extractBookId(url);
					// When updateStatus on the download task database returns 1, the purchase hint
					// enabled just above is turned off again.
					int update = DbManager.getDownloadTaskDb().updateStatus(
							url, bookId);
					if (update == 1) {
						Utils.setPurchaseHintEnabled(false);
					}
				}
				// The payment flow reports through ChapterPaymentCallback. It receives the
				// download folder, the menu controller and where the chapter sits (current page,
				// position, charged).
				this.pendingDownload = new ChapterPaymentCallback(this, this,
						payment, chapterId, chapter);
				this.pendingDownload.setSource(dir);
				this.pendingDownload.setPayPage(this.chapterLoader);
				this.pendingDownload.setChapterListener(new ChapterDownload(
						this.currentPage, selection, true));
				this.pendingDownload.startFlow();
			} else {
				// When the download manager is not ready, the waiting view is shown and failure is
				// reported at once.
				showWaiting(0);
				if (this.reloadHandler != null)
					this.reloadHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * 启动定时任务查询加载状态
	 */
	public void startLoadTimeout() {
		// Marks a load as running and schedules WaitingTimeoutTask to run once after 60 seconds.
		isLoading = true;
		this.loadFinished = false;
		this.timeoutTimer = new Timer();
		this.timeoutTimer.schedule(new WaitingTimeoutTask(this), 60000L);
	}

	final void refreshAfterResult(int refreshMode) {
		// The flags combine. FLAG_REFRESH_CHAPTER_LIST re-marks bought chapters in the list when
		// an adapter exists, and FLAG_DOWNLOAD reloads chapters on a new thread.
		if (ChapterFlags.hasFlag(refreshMode,
				ChapterFlags.FLAG_REFRESH_CHAPTER_LIST)) {
			if (this.chapterAdapter != null) {
				Set<String> ids = loadPurchasedIds();
				this.chapterAdapter.setMarkedIds(ids);
				this.chapterAdapter.notifyDataSetChanged();
			}
		}

		if (ChapterFlags.hasFlag(refreshMode, ChapterFlags.FLAG_DOWNLOAD)) {
			new LoadChaptersThread(this).start();
		}
	}

	void addPurchased(String chapterId) {
		// The id is added to the set loadPurchasedIds returns, which is the same set kept in
		// purchasedIds.
		loadPurchasedIds().add(chapterId);
	}

	public void startAdvancer(ChapterAdvancer advancer, int position) {
		try {
			// Starts the advancer only when its batch check lets it go on. Failures are logged
			// and never reach the caller.
			if (advancer != null && advancer.shouldContinue(BatchPurchase.isBatchPurchaseSkipped())) {
				advancer.start();
			}
		} catch (Exception ex) {
			Logger.error(ex);
		}
	}

	final void sendReloadMessage() {
		if (this.refreshHandler != null) {
			// Removing the queued message first keeps at most one reload pending, however often
			// this is called.
			this.refreshHandler.removeMessages(MSG_RELOAD_CHAPTER);
			this.refreshHandler.sendEmptyMessage(MSG_RELOAD_CHAPTER);
		}
	}

	final void reloadCurrentChapter() {
		// On the start page the start position opens directly; otherwise that page is loaded with
		// a target. Example: startChapter 3 and startOffset 53 open entry 53 of page 3.
		if (currentPage == startChapter) {
			onChapterClicked(startOffset);
			return;
		}
		this.jumpToPage(startChapter, new ChapterTarget(true, startOffset));
	}

	/** Opens the chapter at position index of the page shown (where a batch download began). */
	final void refreshChapterPage(int index) {
		if (chapters != null && index >= 0 && index < chapters.length) {
			handleChapterClick(index);
		} else {
			reloadCurrentChapter();
		}
	}

	private void resetSession(boolean findBatch, boolean newPage) {
		if (findBatch) {
			BatchPurchase.startTaskIfIdle();
		} else {
			BatchPurchase.updateTaskFlags(true, false);
		}
		if (newPage && this instanceof TROChapterActivity) {
			finish();
		}
	}

	@Override
	public boolean isProgressVisible() {
		// Both answers come from progressHidden, so a standalone host is one whose progress is
		// visible.
		return !progressHidden;
	}

	@Override
	public boolean isStandalone() {
		return isProgressVisible();
	}

	protected String extractBookId(String url) {
		if (url != null && !url.equals("")) {
			NdAction.ActionParams params = NdAction.ActionParams.parse(url);
			// The action's parameters, or the raw URL when it does not parse, are split on "&".
			// The first key matching "bookid=" in any case wins: "a=1&BookId=77" gives "77". No
			// match, a null URL or an empty URL gives "".
			String[] outerstrings = (params != null ? params.getParams() : url).split("&");
			for (int i = 0; i < outerstrings.length; i++) {
				if (outerstrings[i].toLowerCase().startsWith(
						"bookid=")) {
					return outerstrings[i].substring("bookid=".length());
				}
			}
			return "";
		}
		return "";
	}

	public String appendDstat(String actionurl) {
		Bundle b = getIntent().getExtras();
		// Without a "from_id" extra the result is "" even when actionurl is not empty. With
		// from_id "x", a null or empty actionurl gives "&dstat=x" and "u" gives "u&dstat=x".
		if (TextUtils.isEmpty(b.getString("from_id"))) {
			return "";
		}

		return TextUtils.isEmpty(actionurl) ? "&dstat="
				+ b.getString("from_id") : actionurl + "&dstat="
				+ b.getString("from_id");
	}

	@Override
	protected void prepareContent() {

	}

	public class NotifyThread extends Thread {
		@Override
		public void run() {
			// Posts message 2 to notifyHandler from whatever thread runs it.
			Message message = new Message();
			message.what = 2;
			ROChapterActivity.this.notifyHandler.sendMessage(message);
		}
	}

	/**
	 * Bit flags for refreshAfterResult; hasFlag needs every bit of c to be set in f, so 6 carries
	 * both FLAG_REFRESH_CHAPTER_LIST and FLAG_DOWNLOAD.
	 */
	public static class ChapterFlags {
		public static final int FLAG_NONE = 0;
		public static final int FLAG_REFRESH_CHAPTER_LIST = 2;
		public static final int FLAG_DOWNLOAD = 4;

		public static boolean hasFlag(int f, int c) {
			return (f & c) == c;
		}
	}

	public static class LoadRequest {
		public ChapterTarget target;
		public boolean lastOne;

		public LoadRequest(ChapterTarget target, boolean lastOne) {
			this.target = target;
			this.lastOne = lastOne;
		}
	}

	/**
	 * A chapter to open once its page has loaded; reloadCurrentChapter passes the start position
	 * on the page as pageIndex, with isFirstLoad true.
	 */
	public static class ChapterTarget {
		public boolean isFirstLoad;
		public int pageIndex;

		public ChapterTarget(boolean isFirstLoad, int pageIndex) {
			this.isFirstLoad = isFirstLoad;
			this.pageIndex = pageIndex;
		}
	}

	/**
	 * Where a chapter being bought sits: its catalog page, its position on that page and whether
	 * it is charged.
	 */
	public static class ChapterDownload {
		public int chapterPage;
		public int chapterOffset;
		public boolean isCharged;

		public ChapterDownload(int chapterPage, int chapterOffset,
				boolean isCharged) {
			this.chapterPage = chapterPage;
			this.chapterOffset = chapterOffset;
			this.isCharged = isCharged;
		}
	}
}
