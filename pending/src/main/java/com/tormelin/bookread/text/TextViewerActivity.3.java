package com.tormelin.bookread.text;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterIdentify;
import com.tormelin.bookread.text.readfile.ChapterItem;
import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.bookread.text.textpanel.ChapterTitlePainter;
import com.tormelin.bookread.text.textpanel.ReadAdManager;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.changdulib.book.BookFile;
import com.tormelin.changdulib.book.ChapterExtra;
import com.tormelin.changdulib.book.TextFileEntry;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.view.DragGridView;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.Utils;
import com.tormelin.util.progress.ProgressHelper;
import com.tormelin.zone.novelzone.ROBookChapter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TextViewerActivity extends ViewerActivity implements ProgressHelper.ProgressListener {

	private ChapterAdLoader adLoader;

	private View.OnClickListener otherJumpListener = new OtherJumpClickListener(this);

	private View.OnClickListener jumpListener = new JumpClickListener(this);

	boolean chapterLoaded;

	BookFile bookFile = null;
	TextDraw textDraw = null;

	private RelativeLayout contentLayout = null;

	private int sectOffset = 0;

	long lastPosition = 0L;

	private DragGridView bottomGridView;

	private Timer timer;

	int searchResultCount = 0;
	/**
	 * 搜索结束
	 */
	boolean searchFinished = false;
	private boolean autoScroll = false;

	private Button searchButton = null;

	// 跳过头部提示
	private View headJumpBar = null;
	// 跳过尾部提示
	private View endJumpBar = null;
	boolean firstLoad = true;

	/**
	 * A mutable flag that can be shared and changed by several holders.
	 */
	class BooleanHolder {
		public boolean enabled;

		BooleanHolder(boolean enabled) {
			this.enabled = enabled;
		}
	}

	boolean hasSelection = false;
	// 缓存了将要搜索的字符串内容
	String cachedPath = null;

	public void setFilePath(String newFilePath, int count) {
		this.bookPathFallback = newFilePath;
		// A null path falls back to the path of the intent data URI.
		if (newFilePath == null && getIntent().getData() != null) {
			newFilePath = getIntent().getData().getPath();
			this.bookPathFallback = newFilePath;
		}
		if (!TextUtils.isEmpty(newFilePath)) {
			int index = newFilePath.lastIndexOf('.');
			// The extension keeps its dot and is lowercased, so "/books/Tale.TXT" gives ".txt". A
			// path with no dot keeps the previous extension.
			fileExtension = index >= 0 ? newFilePath.toLowerCase().substring(index) : fileExtension;
		}
		handler.sendEmptyMessage(5);
		if (textDraw != null) {
			textDraw.syncReadState();
		}
	}

	static final boolean DEBUG_LOG = false;
	public static final String SHARE_PACKAGE = "com.umeng.share";

	public static final int ACTION_CODE_CONTENTS = 1237;

	public static final int ACTION_CODE_JUMP = 1238;

	public static final int ACTION_CODE_SETTING = 1240;

	private void refreshTitle() {
		String prefix = "";
		int adjustValue = adjustMode;

		String tip = extras.getString("returnMsg");

		if (!TextUtils.isEmpty(tip)) {
			Toast.makeText(getApplicationContext(), prefix + tip, Toast.LENGTH_SHORT).show();
			extras.remove("returnMsg");
		}
		if (textDraw != null) {
			textDraw.setChapterTitle(getChapterTitle());
		}
		ChapterTitlePainter.getInstance().setChapterName(getChapterTitle());
		ChapterTitlePainter.getInstance().setBookName(getBookTitle());
	}

	private String getChapterTitle() {
		String chapterTitle = chapterName;
		if (TextUtils.isEmpty(chapterTitle)) {
			chapterTitle = statePanel.getBookName();
		}

		// Only .txt and .zip endings are stripped, case-insensitively, so "Story.Zip" becomes
		// "Story".
		if (chapterTitle.lastIndexOf('.') != -1 && (chapterTitle.toLowerCase().endsWith(".txt") || chapterTitle.toLowerCase().endsWith(".zip"))) {
			chapterTitle = chapterTitle.substring(0, chapterTitle.lastIndexOf('.'));
		}
		return Utils.formatText(chapterTitle.trim());
	}

	/**
	 * Returns null when there is no view to save. Mode 0 is full-book reading and mode 1 is
	 * chapter reading. Any other mode mixes the full-mode start with lastPosition and sectOffset.
	 */
	@Override
	protected ViewerActivity.ViewerState restoreKeepAwake() {
		if (textDraw == null || statePanel == null) {
			return null;
		}
		float f = statePanel.getPercent();
		switch (settingContent.getReadMode()) {
		case 0:
			BookChapterInfo info = textDraw.getFullModeChapterInfo();
			return new ViewerActivity.ViewerState(textDraw.getFullModeStart(), textDraw.getFullModeLocation(), f, textDraw.getFullModeIndex(), info);
		case 1:
			BookChapterInfo info1 = textDraw.getChapterModeChapterInfo();
			return new ViewerActivity.ViewerState(textDraw.getChapterModeStart(), textDraw.getChapterModeLocation(), f, textDraw.getChapterModeIndex(), info1);

		}
		BookChapterInfo info1 = textDraw.getChapterModeChapterInfo();
		return new ViewerActivity.ViewerState(textDraw.getFullModeStart(), lastPosition, f, sectOffset, info1);

	}

	public BookChapterInfo getCurrentChapterInfo() {
		if (textDraw == null)
			return null;
		switch (settingContent.getReadMode()) {
		case 0:
			return textDraw.getFullModeChapterInfo();
		case 1:
			return textDraw.getChapterModeChapterInfo();

		}
		// Unknown read modes fall back to chapter-mode info.
		return textDraw.getChapterModeChapterInfo();

	}

	@Override
	protected void handleCustomMessage(int i, Object obj, Bundle bundle) {
		switch (i) {
		case 4:
			// The waiting indicator is hidden only when no file exists at realPath. Value 1 hides
			// it when the text is empty, failed, or still loading after a chapter change. Other
			// values hide it while there is no text view or no chapter change.
			if (obj != null && isEnable && (TextUtils.isEmpty(realPath) || new File(realPath) == null || !new File(realPath).exists())) {
				Integer integer = (Integer) obj;

				if (isShowingText(integer) || (integer != 1 && (textDraw == null || !chapterChangedFlag))) {
					showWaiting(false, 0);
				}
			}
			break;
		case 100001:
			showReadProgress();
			break;
		// A search hit. If cachedPath was cleared, the search was cancelled, so only the selection
		// flag is reset.
		case 100002: {
			long offset = bundle.getLong("location");
			int _index = bundle.getInt("index");

			if (cachedPath == null) {
				hasSelection = false;
				break;
			}
			textDraw.setKeywords(cachedPath);
			textDraw.setOffset(offset, _index, true, false);
			showReadProgress();

			textDraw.setWaiting(false);

			hasSelection = false;
			searchButton.setEnabled(true);
			break;
		}
		case 100003:
			hideWaiting();
			if (textDraw != null)
				textDraw.setWaiting(false);
			hasSelection = false;
			searchButton.setEnabled(true);

			searchFinished = true;
			// A zero count after the search ends means nothing matched anywhere.
			if (searchResultCount == 0) {
				Toast.makeText(getApplicationContext(), com.tormelin.R.string.noFound, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), com.tormelin.R.string.textBrowser_hint_searchEnd, Toast.LENGTH_LONG).show();
			}
			break;
		case 100004: // 中途退出搜索
			// Only acts while a search is in progress. The session is closed only if at least one
			// hit was shown.
			if (hasSelection) {
				hideWaiting();
				if (textDraw != null)
					textDraw.setWaiting(false);
				searchButton.setEnabled(true);

				if (searchResultCount > 0) {
					closeSession();
				}
				cachedPath = null;
			}
			break;

		case 100005:
			try {
				reapplyPowerSetting();
			} catch (Exception e) {
				LogUtil.e(e);
			}
			break;
		case 100016:
			try {
				loadInitialChapter();
			} catch (Exception e) {
				LogUtil.e(e);
			}
			break;
		}
	}

	private boolean isShowingText(Integer integer) {
		// True only for value 1.
		if (integer != null && integer == 1 && textDraw != null
				&& (textDraw.getState() == TextDraw.STATE_EMPTY || textDraw.getState() == TextDraw.STATE_ERROR || (chapterChangedFlag && textDraw.isChapterLoading() && textDraw.getState() == TextDraw.STATE_LOADING))) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return super.onTrackballEvent(event);
	}

	private void openChapterList(boolean show, int position) {
		String path;
		// HTML files are listed from the view's HTML path; other files use absolutePath. The
		// location and index follow the same read-mode split as restoreKeepAwake.
		if (hasFileEnding(com.tormelin.R.array.fileEndingHTML)) {
			path = textDraw.getHtmlPath();
		} else {
			path = absolutePath;
		}
		Intent intent = new Intent(this, ChapterIdentify.class);
		Bundle bundle = new Bundle();
		bundle.putString("absolutePath", path);
		if (chapterName != null) {
			bundle.putString("chapterName", chapterName);
		}

		bundle.putInt("code", TextFileEntry.getCode(path));
		intent.putExtras(bundle);
		String bookId2 = extractBookId(getIntent().getStringExtra("key_primeval_url"));
		intent.putExtra("filepath", absolutePath);
		intent.putExtra("markBookId", bookId2);
		intent.putExtra("chapterIndex", chapterIndex);
		intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
		intent.putExtra("chapterName", chapterName);
		intent.putExtra("read_location", settingContent.getReadMode() == 0 ? textDraw.getFullModeLocation() : textDraw.getChapterModeLocation());
		intent.putExtra("percent", statePanel.getPercent());
		intent.putExtra("_index", settingContent.getReadMode() == 0 ? textDraw.getFullModeIndex() : textDraw.getChapterModeIndex());
		// The result comes back with request code 989.
		startActivityForResult(intent, 989);
	}

	public boolean networkFailed = false;

	/**
	 * Clearing bookFile makes the next loadChapterContent reopen the file. chapterLoadedFlag is
	 * set only when a handler exists to receive message 1.
	 */
	public void setCurrentPath(String currentPath) {
		bookFile = null;
		this.realPath = currentPath;
		if (handler != null) {
			handler.sendEmptyMessage(1);
			chapterLoadedFlag = true;
		}
	}

	/**
	 * Loads in the background when a real path is set and either no book is open or the view asks
	 * for a reload. A refresh with a fallback path also loads. Both paths are copied first, so the
	 * task sees the values from the moment it was started.
	 */
	@Override
	protected void loadChapterContent(final boolean bRefresh) {
		if ((!TextUtils.isEmpty(realPath) && (bookFile == null || textDraw.needsReload())) || (!TextUtils.isEmpty(bookPathFallback) && bRefresh)) {
			String path = realPath;
			String fallback = bookPathFallback;
			new ChapterLoadTask(this, bRefresh, fallback, path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private Runnable paraCommentTask;
	private Runnable chapterCommentTask;

	/**
	 * Same id rule as requestChapterComment. When the remote chapter is not yet known, a
	 * ReadFileLoadTask retries after 1000 ms and the item keeps its current id.
	 */
	private void sendParaComment(ChapterItem chapterItem, int currChapterIndex) {
		if (TextUtils.isEmpty(bookId))
			return;

		if (isFileType(".epub") && ResourceUtil.getBoolean(com.tormelin.R.bool.is_support_epub_para_comment)) {
			chapterItem.setChapterId((currChapterIndex + 1) + "");
		} else {
			ROBookChapter chapteRemoteInfo = null;
			try {
				chapteRemoteInfo = roDownloader.getChapter(currChapterIndex);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (null == chapteRemoteInfo) {
				paraCommentTask = new ReadFileLoadTask(this, chapterItem, currChapterIndex);
				handler.postDelayed(paraCommentTask, 1000);
				return;
			}
			chapterItem.setChapterId(chapteRemoteInfo.getChapterId());
		}
	}

	/**
	 * Calls from other threads are re-posted to the main looper. Until the downloader knows the
	 * chapter, the request retries itself every 1000 ms. Each call replaces chapterCommentTask, so
	 * the field holds only the latest request.
	 */
	public void requestChapterComment(final String bookId, final int index) {
		if (StringUtil.isEmpty(bookId)) {
			return;
		}
		chapterCommentTask = new Runnable() {

			@Override
			public void run() {

				requestChapterComment(bookId, index);

			}
		};
		// Everything below touches views and the handler, so it must run on the main thread.
		if(Looper.myLooper()!=Looper.getMainLooper())
		{
			handler.post(chapterCommentTask);
			return;
		}

		// EPUB paragraph comments use the 1-based chapter position as the id, so index 0 is sent
		// as "1".
		if (isFileType(".epub") && ResourceUtil.getBoolean(com.tormelin.R.bool.is_support_epub_para_comment)) {
			loadChapterInfo(bookId, (index + 1) + "");
		} else {

			ROBookChapter chapteRemoteInfo = null;
			try {
				chapteRemoteInfo = roDownloader.getChapter(index);
			} catch (Throwable e) {
				e.printStackTrace();
			}

			if (null == chapteRemoteInfo) {
				handler.postDelayed(chapterCommentTask, 1000);
				return;
			}
			loadChapterInfo(bookId, chapteRemoteInfo.getChapterId());
		}
	}

	void loadChapterInfo(String bookId, String chapterId) {
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", bookId);
		netWriter.append("ChapterId", chapterId);
		String urlString = netWriter.url(31002);

		ContentValues contentValues = new ContentValues();
		contentValues.put("BookId", bookId);
		contentValues.put("ChapterId", chapterId);

		if (dataPullover == null) {
			dataPullover = new DataPullover();
		}

		ProtocolData.Response_31002 response_31002 = dataPullover.getCachedResponse(DataPullover.Protocol.ACT, ProtocolData.Response_31002.class, null);
		// A resultState of 10000 counts as success. Only then is the cached reply used; otherwise
		// the data is fetched again.
		if (null != response_31002 && response_31002.resultState == 10000) {
			CommentCache.putComments(bookId, chapterId, response_31002.items);
			if (textDraw != null) {
				textDraw.refreshComments();
			}
		} else {
			dataPullover.pullData(DataPullover.Protocol.ACT, 31002, urlString, ProtocolData.Response_31002.class, null, null, new ParaCommentCallback(this, bookId, chapterId), false);
		}
	}

	DataPullover dataPullover;

	private Bundle pendingBundle = null;
	private Bundle pendingStateBundle = null;
	public int adjustMode = 0;

	Boolean chapterChangedFlag = false;

	private long lastBitmapCount = 0L;

	int screenWidth = -1;
	int screenHeight = -1;

	public int stateCode;

	/**
	 * 判断某个状态是不是当前状态
	 * 
	 * @param state
	 * @return
	 */
	private boolean isSameState(Bundle state) {

		if (state == null) {
			return false;
		}

		String lastFile = state.getString("statePath");
		// A missing index reads as -100, so a bundle without one only matches when chapterIndex is
		// also -100. Path and name are compared only when the bundle holds a non-empty value.
		int lastChapterIndex = state.getInt("stateChapterIndex", -100);
		String lastChapterName = state.getString("stateChapterName");

		if (!TextUtils.isEmpty(lastFile) && !lastFile.equals(getIntent().getStringExtra("absolutePath"))) {
			return false;
		}
		if (!TextUtils.isEmpty(lastChapterName) && !lastChapterName.equals(chapterName)) {
			return false;
		}
		if (lastChapterIndex != chapterIndex) {
			return false;
		}
		return true;

	}

	/**
	 * Restores the reading position and rebuilds the text view. The position comes from the
	 * pending state bundle when it matches the current book and chapter (it is used once, then
	 * cleared), else from the pending bundle (kept), else from the intent extras.
	 */
	protected boolean reapplyPowerSetting() throws Exception {
		long offset;
		int _index;
		if (pendingStateBundle != null && isSameState(pendingStateBundle)) {
			if (pendingStateBundle.getBoolean("mNoJumpAdjust", false)) {
				adjustMode = 0;
			}
			offset = pendingStateBundle.getLong("offset");
			_index = pendingStateBundle.getInt("index");
			actualOffset = pendingStateBundle.getInt("actualoffset", actualOffset);
			pendingStateBundle = null;
		} else if (pendingBundle != null) {
			offset = pendingBundle.getLong("offset");
			_index = pendingBundle.getInt("index");
			actualOffset = pendingBundle.getInt("actualoffset", actualOffset);
		} else {
			offset = extras.getLong("location");
			_index = extras.getInt("sectOffset");
		}

		autoScroll = settingContent.isAutoScroll();

		if (matchesSuffixResId(absolutePath, com.tormelin.R.array.fileEndingWebText) || (savedState != null && savedState.isRestricted())) {
			autoScroll = false;
		} else if (isFileType(".chm") || isFileType(".epub")) {
			autoScroll = false;
		}

		// Auto-scroll stays on only for .txt, .htm or .html files that are not web text, not
		// restricted and have no web book name. Turning it on stops smart split.
		if (autoScroll && TextUtils.isEmpty(webBookName) && (isFileType(".txt") || isFileType(".htm") || isFileType(".html"))) {
			autoScroll = true;
			stopSmartSplit();

		} else {
			autoScroll = false;
		}
		// The old view must be released and removed before its replacement is added, or two text
		// views would sit in the layout.
		if (textDraw != null) {

			textDraw.release();

			contentLayout.removeView(textDraw);
			textDraw = null;
		}

		try {
			updateScreenSize();
			textDraw = new TextDraw(this, absolutePath, null, null, chapterIndex, chapterName, getListenPath());
			textDraw.bindBook(bookFile, absolutePath, bookId, this.getIntent().getStringExtra("key_primeval_url"), chapterIndex, chapterName, getListenPath());
			addTextDraw();
			updateMenuVisibility();
			cacheEnabled = true;
			loadChapterExtras();

		} catch (Exception e) {
			LogUtil.e(e);
			finish();
			return false;
		}

		// adjustMode -1 starts at offset 0 when a bookmark exists, otherwise at -1. adjustMode -2
		// always starts at the very beginning. Either way the saved offset and index are ignored.
		if (adjustMode == -1) {
			offset = hasBookmark ? 0 : -1;
			actualOffset = 0;
			_index = 0;
		} else if (adjustMode == -2) {
			actualOffset = 0;
			offset = 0;
			_index = 0;
		}
		onlineFlag = true;
		// The start position is set before the handlers are attached and before the first
		// invalidate.
		textDraw.setStartPosition(offset, _index, actualOffset);

		textDraw.setId(0);
		textDraw.setHistoryHandler(historyHandler);
		textDraw.setDrawFinishHandler(drawFinishHandler);
		textDraw.setToolControlHandler(toolControlHandler);
		textDraw.setinitFinishHandler(initFinishHandler);
		textDraw.setAdjustScrollHandler(adjustScrollHandler);

		textDraw.invalidate();
		findViewById(com.tormelin.R.id.jumpi_head).setOnClickListener(jumpListener);
		findViewById(com.tormelin.R.id.jumpi_end).setOnClickListener(jumpListener);
		findViewById(com.tormelin.R.id.jumpother_head).setOnClickListener(otherJumpListener);
		findViewById(com.tormelin.R.id.jumpother_end).setOnClickListener(otherJumpListener);

		headJumpBar = findViewById(com.tormelin.R.id.hintbar_head);
		endJumpBar = findViewById(com.tormelin.R.id.hintbar_end);
		if (textDraw != null) {
			textDraw.setWaiting(false);
		}

		firstLoad = false;

		rebuildStatePanel();
		rebuildStateBanner();

		refreshTitle();

		// The progress display is shown only in the foreground, when actualOffset needs no
		// network. Otherwise drawing starts directly.
		if (ActivityStack.isForeground() && !isNetworkRequired(actualOffset)) {
			showReadProgress();
		} else if (textDraw != null)
			textDraw.startDraw();
		return true;
	}

	private Handler historyHandler = new HistoryFiller(this);
	private Handler initFinishHandler = new InitFinishHandler(this);

	Handler drawFinishHandler = new DrawFinishHandler(this);

	Handler adjustScrollHandler = new RollingPanelHandler(this);

	public class TextFileFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			// Accepts a file only when its name ends in one of the text endings; folders are
			// matched by name alone.
			if (matchesSuffixResId(pathname.getName(), com.tormelin.R.array.fileEndingText)) {
				return true;
			}
			return false;
		}

	}

	private void updateScreenSize() {
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		screenHeight = this.getResources().getDisplayMetrics().heightPixels;
	}

	private void updateMenuVisibility() {
		if (textDraw != null) {
			textDraw.setMenuShow(menuView.getVisibility() == View.VISIBLE);
		}
	}

	Handler toolControlHandler = new MessageHandler(this);
	View menuView = null;
	public long lastKeyTime;
	public TextView[] chapterNameViews = new TextView[4];
	private ViewGroup adParent;
	private View adFillView;
	private TextView adContent;
	boolean hasBookmark = false;

	StatePanelView statePanel;

	boolean cacheEnabled = true;

	public ReadPhoneReceiver phoneReceiver;

	private void postChapterUpdate(ROBookChapter chapteRemoteInfo) {
		handler.post(new ChapterLoadRetry(this, chapteRemoteInfo));
	}

	private void updateAdView(ROBookChapter chapteRemoteInfo) {
		// Only chapter items carry ad data. The ad views and close listener are looked up once, on
		// the first call.
		if (!(bookFile instanceof ChapterItem))
			return;
		ChapterItem chapterItem = (ChapterItem) bookFile;
		if (adParent == null) {
			adParent = (ViewGroup) find(com.tormelin.R.id.ad_parent);
			adFillView = find(com.tormelin.R.id.ad_fill_view);

			find(com.tormelin.R.id.close).setOnClickListener(new SelectChapterListener(this, chapterItem));

		}

		if (ReadAdManager.getInstance().hasBottomAd(chapterItem.getChapterInfo())) {
			ViewGroup adLayout = (ViewGroup) findViewById(com.tormelin.R.id.ad_group);
			ReadAdManager.getInstance().loadBottomAd(adFillView, adParent, adLayout, chapterItem.getChapterInfo());
		} else {
			adParent.setVisibility(View.GONE);
			adFillView.setVisibility(View.GONE);
		}

	}

	/**
	 * 加载章节结束语
	 * 
	 * @param chapteRemoteInfo
	 */
	private void loadChapterEndText(ROBookChapter chapteRemoteInfo) {
		// Does nothing unless the open file is a ChapterItem. Without a page ad the end text is
		// set to empty, so a previous chapter's text is not shown.
		if (!(bookFile instanceof ChapterItem))
			return;
		ChapterItem chapterItem = (ChapterItem) bookFile;
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", bookId);
		netWriter.append("ChapterId", chapteRemoteInfo.getChapterId());
		String urlString30010 = netWriter.url(32010);

		ContentValues contentValues = new ContentValues();
		contentValues.put("BookId", bookId);
		contentValues.put("ChapterId", chapteRemoteInfo.getChapterId());

		if (ReadAdManager.getInstance().hasPageAd(chapterItem.getChapterInfo())) {

			String str = dataPullover.buildCacheKey(DataPullover.Protocol.ACT, 32010, null, contentValues, ProtocolData.Response_32010.class);

			ProtocolData.Response_32010 response = dataPullover.getCachedResponse(DataPullover.Protocol.ACT, ProtocolData.Response_32010.class, str);
			if (response != null && response.resultState == 10000) {
				chapterItem.setChapterEndText(response.chapterEndText);

			} else {
				// The pull uses a fresh DataPullover but the same cache key as the lookup above.
				// The reply can then be found in the cache next time.
				DataPullover dataPullover = new DataPullover();

				dataPullover.pullData(DataPullover.Protocol.ACT, 32010, urlString30010, ProtocolData.Response_32010.class, null, str,
						new ChapterEndTextCallback(this, chapterItem), true);
			}
		} else {
			chapterItem.setChapterEndText("");
		}
	}

	final void loadChapterExtras() {
		if (!TextUtils.isEmpty(bookId) && roDownloader != null) {
			ROBookChapter chapteRemoteInfo = roDownloader.getChapter(chapterIndex);

			if (null != chapteRemoteInfo) {
				// Stops when the remote chapter id differs from the known chapterId. This keeps
				// extras for one chapter off another. Ads below are still loaded in that case.
				if (!TextUtils.isEmpty(chapterId) && !chapteRemoteInfo.getChapterId().equalsIgnoreCase(chapterId)) {
					return;
				}

				loadChapterEndText(chapteRemoteInfo);
				loadAuthorWord(chapteRemoteInfo);
				postChapterUpdate(chapteRemoteInfo);
				if (adLoader != null) {
					adLoader.setAdModel(chapteRemoteInfo.adModel);
				}
			}
		}
		if (adLoader != null) {
			adLoader.loadAds(bookId, chapterIndex);
		}
	}

	private void setChapterOnlineInfo(ProtocolData.Response_30010 response) {
		ChapterItem chapterItem = (ChapterItem) bookFile;
		if (DEBUG_LOG) {
			LogUtil.e("setChapterOnLineInfo:" + response);
		}
		ProtocolData.Response_30010_CommentItem remoteCommentItem = response.authorComment;
		ChapterExtra.AuthorInfo authorInfo = null;

		if (remoteCommentItem != null) {
			// Author info is built only when there is a comment or a recommendation. Otherwise
			// null is passed, and the view shows no author block.
			if (!StringUtil.isEmpty(remoteCommentItem.comment) || !StringUtil.isEmpty(remoteCommentItem.recommendWord)) {
				String authorWord = getString(com.tormelin.R.string.read_author_title);
				authorInfo = new ChapterExtra.AuthorInfo();
				authorInfo.title = authorWord;
				authorInfo.comment = remoteCommentItem.comment;
				authorInfo.recommendWord = remoteCommentItem.recommendWord;
				authorInfo.reLinkWord = remoteCommentItem.reLinkWord;
				authorInfo.reLink = remoteCommentItem.reLink;
				authorInfo.name = remoteCommentItem.name;
				authorInfo.imgUrl = remoteCommentItem.imgUrl;

			}
		}
		List<ChapterExtra.VipItem> vipItems = null;
		if (response.vip != null) {
			vipItems = new ArrayList<ChapterExtra.VipItem>();
			ChapterExtra.VipItem vipItem = new ChapterExtra.VipItem();
			vipItem.title = response.vip.title;
			vipItem.icon = response.vip.icon;
			vipItem.url = response.vip.url;
			vipItems.add(vipItem);
		}
		// DEBUG_LOG is a constant false, so this block never runs.
		if (DEBUG_LOG) {
			if (vipItems == null) {
				vipItems = new ArrayList<ChapterExtra.VipItem>();
			}
			if (vipItems.size() == 0) {
				ChapterExtra.VipItem vipItem = new ChapterExtra.VipItem();
				vipItem.title = "这是测试跳转xxxxxx";
				vipItem.icon = "http://images.example/software.jpg";
				vipItem.url = "ndaction:tovipcenter(http://service.example/api.aspx?actionid=40071)";
				vipItems.add(vipItem);

				vipItem = new ChapterExtra.VipItem();
				vipItem.title = "看视频 免广告";
				vipItem.icon = "http://images.example/software.jpg";
				vipItem.url = "ndaction:showremovead()";
				vipItems.add(vipItem);
			}

		}
		chapterItem.setOnlineInfo(authorInfo, vipItems);
	}

	private void loadAuthorWord(final ROBookChapter chapteRemoteInfo) {
		if (DEBUG_LOG)
			LogUtil.e("loadAuthorWord:" + chapteRemoteInfo);
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", bookId);
		netWriter.append("ChapterId", chapteRemoteInfo.getChapterId());
		String urlString30010 = netWriter.url(30010);

		ContentValues contentValues = new ContentValues();
		contentValues.put("BookId", bookId);
		contentValues.put("ChapterId", chapteRemoteInfo.getChapterId());

		if (dataPullover == null) {
			dataPullover = new DataPullover();
		}

		String str = dataPullover.buildCacheKey(DataPullover.Protocol.ACT, 30010, null, contentValues, ProtocolData.Response_30010.class);

		ProtocolData.Response_30010 response = dataPullover.getCachedResponse(DataPullover.Protocol.ACT, ProtocolData.Response_30010.class, str);

		if (null != response && response.resultState == 10000) {
			// A cached reply is applied only when a book is open. setChapterOnlineInfo casts
			// bookFile to ChapterItem.
			if (bookFile != null) {
				setChapterOnlineInfo(response);
			}
		} else {
			dataPullover.pullData(DataPullover.Protocol.ACT, 30010, urlString30010, ProtocolData.Response_30010.class, null, str, chapterInfoCallback, false);
		}
	}

	DataPullListener<ProtocolData.Response_30010> chapterInfoCallback = new Protocol30010Callback(this);
}
