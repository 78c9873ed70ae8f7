package com.tormelin.bookread.text;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.PlayingContext;
import com.tormelin.ReadConfig;
import com.tormelin.bookplayer.BookPlayer;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.epub.EpubParser;
import com.tormelin.bookread.text.localviewcache.LocalViewCache;
import com.tormelin.bookread.text.localviewcache.LocalViewCacheStore;
import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.bookread.text.textpanel.ChapterErrorReporter;
import com.tormelin.bookread.text.textpanel.ChapterTitlePainter;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.PageBitmapPool;
import com.tormelin.bookread.text.textpanel.PageHelper;
import com.tormelin.bookread.text.textpanel.PagePanelController;
import com.tormelin.bookread.text.textpanel.PanelPadding;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelf.BookShelfPaths;
import com.tormelin.bugs.BugReporter;
import com.tormelin.changdulib.cache.ReaderCache;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.AutoScroller;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.ScreenObserver;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.DownloadTaskDb;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_32017;
import com.tormelin.os.CompatHelper;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.ReadStatistics;
import com.tormelin.util.Utils;
import com.tormelin.util.helper.ActivityHelper;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.novelzone.NovelChapterManager;
import com.tormelin.zone.novelzone.ROBookChapter;
import com.tormelin.zone.style.AsynTask19;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class TextViewerActivity extends ViewerActivity implements ActivityHelper.Host {
	public static final int REQUEST_COMMENT = 100009;
	public static final int CODE_100010 = 100010;
	public static final int CODE_100011 = 100011;
	public static final int MAX_TEXT_ROWS = 6;
	public static final String BUTTON_ID_KEY = "ButtonId";
	public static final String CHAPTER_NAME_KEY = "chapterName";
	/**
	 * Two placeholders: the first is the URL base, the second the book id.
	 */
	public static final String READ_USER_DO_URL_FORMAT = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
	public static Bundle autoScrollBundle;
	public static final String SHARE_PACKAGE = "com.umeng.share";
	public static final int ACTION_CODE_CONTENTS = 1237;
	static final boolean DEBUG_LOG;
	private static final int COUNT_TWO = 2;
	public static final int ACTION_CODE_SETTING = 1240;
	private static final int CODE_4301 = 4301;

	/**
	 * Accepts files whose names match one of the suffixes in the fileEndingText resource array.
	 */
	public class TextFileFilter implements FileFilter {

		@Override
		public boolean accept(File pathname) {
			if (TextViewerActivity.this.matchesSuffixResId(pathname.getName(),
					com.tormelin.R.array.fileEndingText)) {
				return true;
			} else {
				return false;
			}
		}

	}

	public ReadPhoneReceiver phoneReceiver;
	public boolean autoScrolling;
	public int autoPlaybookMode;
	public long timestamp;
	NavigationBar navigationBar;
	private FrameLayout brightnessHost;
	StatePanelView statePanel;
	private PagePanelController mPagePanelController;
	boolean needToJumpNext;
	ChapterErrorReporter chapterLoader2;
	private ScreenObserver screenObserver;
	BrightnessRegulator brightnessRegulator;
	AutoScroller autoScroller;
	private BugReporter bugReporter;
	private ViewController viewController;
	private ReadTimeTracker2 readTimeTracker;
	ReadTimeTracker chapterHolder;
	DataPullover dataPullover;
	private LinearLayout rootLinearLayout;
	private EarphoneChangeBroadcastReceiver earphoneReceiver;
	ReaderCache readerCache = null;
	ReaderCache nextReaderCache = null;
	TextDraw textDraw = null;
	private RelativeLayout contentLayout = null;
	private DownloadTaskDb downloadDb = DbManager.getDownloadDb();
	private View bookmarkView = null;
	View panelView = null;
	private Bundle pendingBundle = null;
	private Bundle pendingStateBundle = null;
	boolean pendingRefresh = false;
	boolean listenScreen = false;
	BookPlayer bookPlayer = null;
	public int adjustMode = 0;
	Boolean chapterChangedFlag = false;
	PageHelper pageHelper = null;
	boolean busyFlag = false;
	private boolean skipRefresh = false;
	HashSet<Integer> readChapters = new HashSet<>();
	public boolean autoPlay = false;
	private boolean isFromRabbitMq = false;
	public TextView[] chapterNameViews = new TextView[4];
	private PagePanelController.Callback chapterCallback = new TextPagePanelCallback(this);
	private View.OnClickListener clickListener = new TextClickListener(this);
	Handler drawFinishHandler = new DrawFinishHandler(this);
	private Handler historyHandler = new HistoryHandler(this);
	private Handler initFinishHandler = new InitFinishHandler(this);
	Handler adjustScrollHandler = new AdjustScrollHandler(this);
	Handler toolControlHandler = new ToolControlHandler(this);
	private BrightnessRegulator.OnBrightnessListener brightnessListener = new TextBrightnessListener(this);
	private ScreenObserver.Listener volumeKeyListener = new VolumeKeyListener(this);
	private AutoScroller.Listener orientationListener = new OrientationListener(this);
	private ReadPhoneReceiver.Callback phoneStateCallback = new PhoneStateCallback(this);
	private EarphoneChangeBroadcastReceiver.Listener earphoneCallback = new EarphoneStateListener(this);
	View.OnClickListener onBackClick = new BackClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		if (DEBUG_LOG) {
			Logger.e("creating....................");
		}

		setTheme(android.R.style.Theme_Black_NoTitleBar);

		autoPlay = true;

		ApplicationInit.isBackground = true;

		FrameLayout fl;
		// Inflating the reader layout can fail under memory pressure, so a gc is requested and the
		// inflate is tried once more before giving up.
		try {
			fl = (FrameLayout) FrameLayout.inflate(this, com.tormelin.R.layout.textbrowser, null);
			CompatHelper.setupView(fl);
		} catch (Exception e) {
			Logger.e(e);
			System.gc();
			try {
				fl = (FrameLayout) FrameLayout.inflate(this, com.tormelin.R.layout.textbrowser,
						null);
				CompatHelper.setupView(fl);
			} catch (Exception e1) {
				// If the second inflate also fails, super.onCreate must still run before finish(),
				// because the platform throws when an Activity's onCreate skips the call through
				// to super.
				super.onCreate(savedInstanceState);
				Logger.e(e1);
				System.gc();
				finish();
				return;
			}
		}
		CommentCache.bindActivity(this);
		SmartSplitChapter.prepare();

		if (savedInstanceState != null) {
			pendingBundle = savedInstanceState;
		}
		// A saved state is reused for the panel, except on a fresh launch of an .epub path, where
		// it is ignored.
		if (autoScrollBundle != null) {
			if (savedInstanceState == null && isEpubIntent()) {
				pendingStateBundle = null;
			} else {
				pendingStateBundle = autoScrollBundle;
			}
		}

		settingContent = ReadSettings.getInstance();
		screen_set = settingContent.getScreenSetting();
		// A restored listen-screen session keeps its current screen mode. Otherwise the screen
		// setting from ReadSettings is applied.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isListenScreen", false)) {
			listenScreen = true;
		} else {
			setScreen(screen_set);
		}

		super.onCreate(savedInstanceState);

		PanelPadding.updatePadding(this);
		disableFlingExit();
		setContentView(fl);

		initToolViews();

		fl.setFocusable(true);

		dataPullover = new DataPullover();
		finishSynopsis();
		// Later steps build the info-file path with callbackUrl.substring, so the activity must
		// stop here when there is no URL.
		if (callbackUrl == null) {
			finish();
			return;
		}
		if (settingContent.isCustomLayout()) {
			LayoutConstants.reset();
		}
		updateScreenSize();
		if ((extras != null && extras.getBoolean("ro", false))
				|| (from != null && (from.equals("chapteractivity") || from
						.equals("online")))) {

			if (extras != null) {
				chapterIndex = extras.getInt("chapterIndex");
				updateChapterId();
				bookSource = extras.getString("siteID");
				bookId = extras.getString("bookID");
				onlineMode = extras.getInt("siteFlag");
			}
			resolveBookId();

		} else if (!StringUtil
				.isEmpty(getIntent().getStringExtra("key_primeval_url"))) {
			// Columns are read by position: 0 chapter index, 1 site, 2 book id, 3 online mode. The
			// cursor is closed whether or not it had rows.
			Cursor cursor = DbManager.getReadDb().queryRoBook(callbackUrl);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				chapterIndex = cursor.getInt(0);
				updateChapterId();
				bookSource = cursor.getString(1);
				bookId = cursor.getString(2);
				resolveBookId();
				onlineMode = cursor.getInt(3);
			}
			if (cursor != null) {
				cursor.close();
			}
		} else if (from != null
				&& (from.equals("RARBrowser") || from.equals("history"))) {
			// When a web chapter name is set, the index comes from "web_chapter_index" instead of
			// "chapterIndex".
			if (TextUtils.isEmpty(web_bookChapter_name)) {
				chapterIndex = extras.getInt("chapterIndex");
			} else {
				chapterIndex = extras.getInt("web_chapter_index");
			}
			updateChapterId();
		} else if (extras != null && isFileType(".epub")) {
			bookId = EpubParser.parse(
					extras.getString("absolutePath")).getMetadata()
					.getBookId();
		}

		// Key of the cached page views for this book
		String bookShelf;
		// Cache key precedence is bookId (unless empty or "0"), then the web chapter name, then
		// callbackUrl. clearLocalCache deletes with the same order, so the two must change
		// together.
		if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
			bookShelf = BookShelfPaths.getCacheKey(bookId);
		} else if (!TextUtils.isEmpty(web_bookChapter_name)) {
			bookShelf = BookShelfPaths.getCacheKey(web_bookChapter_name);
		} else if (!TextUtils.isEmpty(callbackUrl)) {
			bookShelf = BookShelfPaths.getCacheKey(callbackUrl);
		} else {
			bookShelf = null;
		}
		LocalViewCache localViewCache;
		if (!TextUtils.isEmpty(bookShelf)) {
			HashMap<String, SoftReference<LocalViewCache>> map = ApplicationInit
					.getViewCacheMap();
			SoftReference<LocalViewCache> ref = map.get(bookShelf);
			if (ref != null && ref.get() != null) {
				localViewCache = ref.get();
			} else {
				localViewCache = LocalViewCacheStore.load(bookShelf);
			}
			// The entry is removed whether it came from memory or from disk, so a cached view set
			// is only ever handed to one activity.
			map.remove(bookShelf);
		} else {
			localViewCache = null;
		}

		// Create the TextDraw
		if (localViewCache != null
				&& !TextUtils.isEmpty(localViewCache.getPath())) {
			if (DEBUG_LOG) {
				Logger.e("using local cacheing");
			}
			textDraw = new TextDraw(this, localViewCache.getPath(),
					localViewCache.getBookID(), localViewCache.getUrl(),
					localViewCache.getChapterIndex(),
					localViewCache.getChapterName(), getListenPath());
			textDraw.setPageDrawHelper(localViewCache.getPageDrawHelpers());
			textDraw.setIsDrawableCache(true);

			// Restore the cached page header info
			ChapterTitlePainter.getInstance().loadFromHelper(localViewCache
					.getSerDisplayInfoHelper());

			// Released only after its path, helpers and header info have been handed to TextDraw
			// and the title painter.
			localViewCache.release();

		} else {
			// getExtras() may be null. The exception is then caught and the already resolved
			// chapterIndex is used.
			int historyIndex = chapterIndex;
			try {
				historyIndex = getIntent().getExtras().getInt("chapterIndex");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			textDraw = new TextDraw(this, callbackUrl, null, null,
					historyIndex, mChapterName, getListenPath());
			textDraw.setEmptyView(true);
		}
		updateMenuVisibility();

		// Create the views
		contentLayout = (RelativeLayout) findViewById(com.tormelin.R.id.textbrowseview);
		addTextDraw();

		rebuildStatePanel();
		rebuildStateBanner();

		mPagePanelController = new PagePanelController(this);
		mPagePanelController.setCallback(chapterCallback);

		Intent intent = new Intent(getApplicationContext(),
				SmartSplitChapter.class);
		getApplicationContext().startService(intent);
		refreshBackground();
		// Any of these three helpers may stay null if creation throws. releaseResources
		// null-checks them, and reloadFromIntent recreates only the missing ones.
		try {
			screenObserver = ScreenObserver.create(this);
			screenObserver.setListener(volumeKeyListener);
			screenObserver.setViews(new View[] { bookmarkView });

			brightnessRegulator = BrightnessRegulator
					.createBrightnessRegulator(this, brightnessHost);
			brightnessRegulator.setOnBrightnessListener(brightnessListener);

			autoScroller = AutoScroller.create(this, brightnessHost);
			autoScroller.setListener(orientationListener);
		} catch (Throwable e) {
			Logger.e(e);
		}

		String originalUrl = getIntent().getStringExtra("key_primeval_url");
		// When auto-download is on and the download db reports status 1 for this URL and book id,
		// auto-download is switched off.
		if (originalUrl != null && Utils.isAutoDownload()) {
			originalUrl = Utils.decodeUrl(originalUrl);
			String id = extractBookId(originalUrl);
			if (downloadDb.queryStatus(originalUrl, id) == 1)
				Utils.setAutoDownload(false);
		}

		registerScreenReceiver();
		BookReadReceiver.register(this);
		chapterLoader2 = new ChapterErrorReporter();
		if (extras != null) {
			isFromRabbitMq = extras.getBoolean("isFromRabbitMq", false);
		}

		recordReadChapter();
		if (bookSource == null && !TextUtils.isEmpty(callbackUrl)) {
			// The info file sits in the same directory as callbackUrl: "/books/x/ch1.txt" gives
			// "/books/x/info". With no slash, lastIndexOf returns -1 and the path is just "info".
			Book book = Book.fromInfoFile(new File(callbackUrl.substring(0,
					callbackUrl.lastIndexOf('/') + 1) + "info"));
			if (book != null) {
				bookSource = book.getSiteId();
			}
		}

		chapterIndexCopy = chapterIndex;
		autoScrolling = savedInstanceState == null ? getIntent()
				.getBooleanExtra("key_auto_scroll", false) : savedInstanceState
				.getBoolean("key_auto_scroll");
		// Auto-scroll is cancelled when the kept bundle says it was off, or when it is disabled.
		// The bundle's flag is then set to true.
		if ((autoScrolling && autoScrollBundle != null && !autoScrollBundle
					.getBoolean("key_auto_scroll", false))
			|| Utils.isAutoScrollDisabled(this)) {
			autoScrolling = false;
			if (autoScrollBundle != null) {
				autoScrollBundle.putBoolean("key_auto_scroll", true);
			}
		}
		// The jump state from the intent is only honoured on a fresh launch without a kept bundle,
		// or while onlineFlag is false. Otherwise it is reset to 0.
		if (((savedInstanceState == null && autoScrollBundle == null) || onlineFlag == false)) {
			adjustMode = getIntent().getIntExtra("key_jump_state", 0);
		} else {
			adjustMode = 0;
		}
		// A kept bundle that does not match the current book state is discarded before the
		// play-book mode is decided.
		if (autoScrollBundle != null && !isSameState(autoScrollBundle)) {
			autoScrollBundle = null;
		}
		// Any jump state clears onlineFlag. It also suppresses the open transition below.
		if (adjustMode != 0) {
			onlineFlag = false;
		}
		// Mode 2 additionally shows the black overlay layout.
		if (((savedInstanceState == null && autoScrollBundle == null) || autoScrollFlag == true)) {
			autoPlaybookMode = getIntent().getIntExtra("key_auto_playbook", 0);
			if(autoPlaybookMode == 2){
				findViewById(com.tormelin.R.id.layout_black).setVisibility(View.VISIBLE);
			}

		} else {
			autoPlaybookMode = 0;
		}
			// A non-zero bookshop extra replaces the play-book mode, under the same fresh-launch
			// or autoScrollFlag condition.
			if (getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0) != 0) {
				if ((savedInstanceState == null && autoScrollBundle == null)
						|| autoScrollFlag == true) {
					autoPlaybookMode = getIntent().getIntExtra(
							"key_auto_playbook_from_bookshop", 0);
				} else {
					autoPlaybookMode = 0;
				}
			}
			// Any play-book mode forces autoScrollFlag and marks the activity busy.
			if(autoPlaybookMode != 0){
				autoScrollFlag = true;
				busyFlag = true;
			}
		if (adjustMode != 0) {
			overridePendingTransition(0, 0);
		}

		// Jump to the next chapter automatically
		needToJumpNext = getIntent().getBooleanExtra("need_to_jump_next", false);
		Utils.applyImmersive(getWindow().getDecorView());
		if (getPlayerState() == 3 && (hasBookPath() || isArchiveFile()) && getSavedScheme() > 0) {
			setReadIndexDelayed(getSavedScheme());
		}

		startService(new Intent(getBaseContext(), OutKeepService.class));

		registerButtonReceiver();

		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("android.intent.action.PHONE_STATE");
		this.phoneReceiver = new ReadPhoneReceiver();
		this.phoneReceiver.setCallback(this.phoneStateCallback);
		registerReceiver(this.phoneReceiver, localIntentFilter);

		// Every lookup that depends on bookSource being null has run by now, so from here on it is
		// never null.
		if (bookSource == null) {
			bookSource = "";
		}
		if (isShareable()) {
			initShareListener();
		}
		AppConfig.openDuration = System.currentTimeMillis() - AppConfig.startTime;

		earphoneReceiver = new EarphoneChangeBroadcastReceiver();
		earphoneReceiver.setListener(earphoneCallback);
		EarphoneChangeBroadcastReceiver.register(this, earphoneReceiver, earphoneCallback);

		bugReporter = new BugReporter(this);
		bugReporter.setReportListener(new BugReportListener(this));
		Book book = Book.fromInfoFile(new File(callbackUrl.substring(0,
				callbackUrl.lastIndexOf('/') + 1) + "info"));
		if (!TextUtils.isEmpty(originalUrl)) {
			String path = Utils.getSiteName(Utils.decodeUrl(getIntent().getStringExtra("key_primeval_url")));

			NdAction.ActionParams params = NdAction.ActionParams
					.parse(getIntent().getStringExtra("key_primeval_url"));
			String bookId = this.bookId;
			// The caption prefers the parsed action params, then the info-file book name, and is
			// "" when there is no bookId.
			String bookCaption = params == null ? (this.bookId == null ? "" :
					book.getName()) : params.getBookName();
			String siteId = this.bookSource;
			// A null site name becomes "". An empty one falls back to the info file's site name.
			if (TextUtils.isEmpty(path)) {
				if (path == null) {
					path = "";
				} else {
					path = book.getSiteName();
				}
			}

			roDownloader = NovelChapterManager.create(this, bookId,
					bookCaption, siteId, path,
					new RoDownloadPrepareCallback(this));
			AsynTask19.execute(new ChapterListTask(this));
		}

		// Created after bookId has been resolved from extras, the database or the URL.
		chapterHolder = new ReadTimeTracker(this.bookId,
				getFromId());
		readTimeTracker = new ReadTimeTracker2(
				chapterHolder, this.bookId);

		ChapterPrefetcher.prefetchChapters(this.bookId, this.chapterIndex);

		initBottomMenu();
		updateDownloadVisibility((ProtocolData.Response_80009) null);

		viewController = new ViewController(this);

		requestChapterInfo();

		// A NullPointerException while building the seek panel is logged and reading continues
		// without it.
		try {
			initSeekPanel();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		initViews();
	}

	void recordReadChapter() {
		int index = this.chapterIndex;
		if (roDownloader != null) {
			ROBookChapter chapter = roDownloader.getChapter(this.chapterIndex);
			// Without a loaded chapter, derive the index from the current page of 100 chapters
			index = chapter != null ? chapter.getChapterIndex()
					: (roDownloader.getCurrentPage() - 1) * 100 + this.chapterIndex;
		}
		readChapters.add(index);
	}

	private void requestChapterInfo() {
		String url = new NetWriter().url(32017);
		new DataPullover().request(DataPullover.Protocol.ACT, 32017, url, Response_32017.class, null, null,
				new ActivityInfoCallback(this), true);
	}

	void reportReadChapters(String url) {
		String stat = Utils.getUrlParam(url, ReadStatistics.KEY_DSTAT);
		// Falls back to the "epub_dstat" extra when the URL carries no dstat parameter.
		String dstat = TextUtils.isEmpty(stat) ? getIntent().getStringExtra("epub_dstat") : stat;
		StringBuffer buffer = new StringBuffer();
		for (Integer index : readChapters) {
			int value = index;
			// Negative indices are never reported. If none remain, no report is sent. Chapters {3,
			// 7} give "3,7," (trailing comma kept, order follows the HashSet).
			if (value >= 0) {
				buffer.append(value);
				buffer.append(",");
			}
		}
		if (TextUtils.isEmpty(buffer.toString())) {
			return;
		}
		ReadStatistics.report(bookId, ReadStatistics.TYPE_READ, ReadStatistics.ACTION_CHAPTERS, dstat, "",
				buffer.toString());
	}

	private boolean isEpubIntent() {
		if (getIntent() == null) {
			return false;
		}
		String path = getIntent().getStringExtra("absolutePath");
		if (path == null) {
			return false;
		}
		// The suffix match ignores case and surrounding whitespace.
		return path.trim().toLowerCase().endsWith(".epub");
	}

	private void resolveBookId() {
		// Only fills a null bookId. An empty string is left as it is.
		if (bookId == null) {
			String url = getIntent().getStringExtra("key_primeval_url");
			if (!TextUtils.isEmpty(url)) {
				bookId = extractBookId(url);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mPagePanelController != null) {
			mPagePanelController.start();
		}
		autoPlay = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mPagePanelController != null) {
			mPagePanelController.stop();
		}
		autoPlay = false;
		// Only when the player is in state 1 is this activity recorded in PlayingContext on stop.
		if (bookPlayer != null && bookPlayer.getPlayState() == 1) {
			PlayingContext.activity = this;
		}
	}

	/**
	 * In drawn-panel mode visibility comes from TextDraw, otherwise from panelView. A missing view
	 * counts as hidden.
	 */
	final boolean isPanelVisible() {
		return ReadConfig.getInstance().isDrawnPanel() ? textDraw != null && textDraw.isPanelShown()
				: panelView != null && panelView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Always the exact negation of isPanelVisible.
	 */
	final boolean isPanelHidden() {
		return ReadConfig.getInstance().isDrawnPanel() ? textDraw == null || !textDraw.isPanelShown()
				: panelView == null || panelView.getVisibility() != View.VISIBLE;
	}

	private void releaseResources() {
		if (textDraw != null) {
			// Failures while tearing down the view are logged. textDraw is still cleared, so the
			// release is not retried.
			try {
				textDraw.stopDraw();
				textDraw.releaseCache();
				((RelativeLayout) findViewById(com.tormelin.R.id.textbrowseview)).removeView(textDraw);
				PageBitmapPool.getInstance().clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
			textDraw = null;
		}
		if (readerCache != null) {
			readerCache.release();
			readerCache = null;
		}
		if (nextReaderCache != null) {
			nextReaderCache.release();
			nextReaderCache = null;
		}
		if (bookPlayer != null) {
			bookPlayer.stop(false);
			bookPlayer = null;
		}
		releaseSmartSplit();
		if (autoScroller != null) {
			autoScroller.release();
			autoScroller = null;
		}
		if (brightnessRegulator != null) {
			brightnessRegulator.release();
			brightnessRegulator = null;
		}
		if (screenObserver != null) {
			screenObserver.release();
			screenObserver = null;
		}
		if (isPanelVisible()) {
			hidePanel();
		}
		// These bundles are static or long-lived, so they are cleared here to keep stale state
		// from reaching the next load.
		autoScrollBundle = null;
		pendingBundle = null;
		pendingStateBundle = null;
		pageHelper = null;
		cancelNotification();
		if (uiHandler != null) {
			// Drops pending messages with what == 4 so they cannot reach a view that has been
			// released.
			uiHandler.removeMessages(4);
		}
		if (roDownloader != null) {
			roDownloader.release();
			roDownloader = null;
		}
		System.gc();
	}

	private void clearLocalCache() {
		// Same key order as the view-cache lookup in onCreate, so this deletes the entry that
		// onCreate would load.
		if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
			LocalViewCacheStore.delete(bookId);
		} else if (!TextUtils.isEmpty(web_bookChapter_name)) {
			LocalViewCacheStore.delete(web_bookChapter_name);
		} else {
			LocalViewCacheStore.delete(callbackUrl);
		}
	}

	@Override
	public void reloadFromIntent(Bundle bundle, Intent intent) {
		// The old TextDraw, caches, player and helpers must be released before the new intent's
		// fields are read and a new TextDraw is added.
		releaseResources();
		super.reloadFromIntent(bundle, intent);
		chapterChangedFlag = false;
		int index;
		if (TextUtils.isEmpty(web_bookChapter_name)) {
			index = getIntent().getExtras().getInt("chapterIndex");
		} else {
			index = getIntent().getExtras().getInt("web_chapter_index");
			if (!TextUtils.isEmpty(getIntent().getExtras().getString("web_book_id"))) {
				webBookId = getIntent().getExtras().getString("web_book_id");
			}
			if (!TextUtils.isEmpty(getIntent().getExtras().getString("web_book_siteid"))) {
				webSiteId = getIntent().getExtras().getString("web_book_siteid");
			}
			List<DbWebChapter> list = DbManager.getReadDb().queryWebChapters(webBookId, webSiteId, index, 1);
			String name;
			if (list != null && list.size() > 0) {
				name = list.get(0).webChp.getName();
			} else {
				name = null;
			}
			if (!TextUtils.isEmpty(name)) {
				mChapterName = name;
				ChapterTitlePainter.getInstance().setChapterName(mChapterName);
			}
		}
		updateScreenSize();
		// Unlike a cached load in onCreate, a reload always starts from an empty view, with all
		// handlers attached again.
		textDraw = new TextDraw(this, callbackUrl, null, null, index, mChapterName, getListenPath());
		textDraw.setEmptyView(true);
		textDraw.setHistoryHandler(historyHandler);
		textDraw.setDrawFinishHandler(drawFinishHandler);
		textDraw.setToolControlHandler(toolControlHandler);
		textDraw.setinitFinishHandler(initFinishHandler);
		textDraw.setAdjustScrollHandler(adjustScrollHandler);
		addTextDraw();
		rebuildStatePanel();
		rebuildStateBanner();
		if (!TextUtils.isEmpty(web_bookChapter_name)) {
			statePanel.setChapterName(mChapterName);
			statePanel.invalidate();
		}
		// The same extras-driven book and chapter lookup as in onCreate for ro, chapteractivity
		// and online launches.
		if (extras.getBoolean("ro", false) || from != null && (from.equals("chapteractivity") || from.equals("online"))) {
			chapterIndex = extras.getInt("chapterIndex");
			bookSource = extras.getString("siteID");
			bookId = extras.getString("bookID");
			resolveBookId();
			updateChapterId();
			onlineMode = extras.getInt("siteFlag");
		}
		refreshBackground();
		if (bookSource == null) {
			Book book = Book.fromInfoFile(new File(callbackUrl.substring(0,
					callbackUrl.lastIndexOf('/') + 1) + "info"));
			if (book != null) {
				bookSource = book.getSiteId();
			}
		}
		if (from != null && (from.equals("RARBrowser") || from.equals("history"))) {
			if (TextUtils.isEmpty(web_bookChapter_name)) {
				chapterIndex = extras.getInt("chapterIndex");
			} else {
				chapterIndex = extras.getInt("web_chapter_index");
			}
		}
		chapterIndexCopy = chapterIndex;
		updateChapterId();
		recordReadChapter();
		if (autoScrollBundle != null) {
			String statePath = autoScrollBundle.getString("statePath");
			// With -100 as the default, a bundle that has no chapter index is dropped, unless
			// chapterIndex itself is -100.
			int stateChapterIndex = autoScrollBundle.getInt("stateChapterIndex", -100);
			String stateChapterName = autoScrollBundle.getString("stateChapterName");
			// Drop the saved state when it belongs to another book or chapter
			if (!TextUtils.isEmpty(statePath) && !statePath.equals(getIntent().getStringExtra("absolutePath"))
					|| !TextUtils.isEmpty(stateChapterName) && !stateChapterName.equals(mChapterName)
					|| stateChapterIndex != chapterIndex) {
				autoScrollBundle = null;
			}
		}
		adjustMode = getIntent().getIntExtra("key_jump_state", 0);
		try {
			if (screenObserver == null) {
				screenObserver = ScreenObserver.create(this);
				screenObserver.setListener(volumeKeyListener);
				screenObserver.setViews(new View[] { bookmarkView });
			}
			if (brightnessRegulator == null) {
				brightnessRegulator = BrightnessRegulator.createBrightnessRegulator(this, brightnessHost);
				brightnessRegulator.setOnBrightnessListener(brightnessListener);
			}
			if (autoScroller == null) {
				autoScroller = AutoScroller.create(this, brightnessHost);
				autoScroller.setListener(orientationListener);
			}
		} catch (Throwable e) {
			Logger.e(e);
		}
		autoScrolling = bundle == null ? getIntent().getBooleanExtra("key_auto_scroll", false)
				: bundle.getBoolean("key_auto_scroll");
		// Unlike onCreate, autoScrollFlag is not consulted here, and busyFlag is reset when no
		// mode is set.
		if (bundle == null && autoScrollBundle == null) {
			autoPlaybookMode = getIntent().getIntExtra("key_auto_playbook", 0);
			if (autoPlaybookMode == 2) {
				findViewById(com.tormelin.R.id.layout_black).setVisibility(View.VISIBLE);
			}
		} else {
			autoPlaybookMode = 0;
		}
		if (autoPlaybookMode != 0) {
			busyFlag = true;
		} else {
			busyFlag = false;
		}
		// The content refresh can be skipped through skipRefresh. The view state is still rebuilt.
		if (!skipRefresh) {
			refreshContent();
		}
		updateMenuVisibility();
	}
}
