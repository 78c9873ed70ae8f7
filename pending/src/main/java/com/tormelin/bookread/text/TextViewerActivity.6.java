package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.tormelin.AppConfig2;
import com.tormelin.ApplicationInit;
import com.tormelin.HighlightStore;
import com.tormelin.StatisticsHelper;
import com.tormelin.bookplayer.ListenPanel;
import com.tormelin.bookread.epub.EpubHandler;
import com.tormelin.bookread.text.localviewcache.DrawHelperFactory;
import com.tormelin.bookread.text.localviewcache.LocalViewCache;
import com.tormelin.bookread.text.localviewcache.SerDisplayInfoHelper;
import com.tormelin.bookread.text.localviewcache.SerPageDrawHelper;
import com.tormelin.bookread.text.readfile.BaseChapter;
import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.bookread.text.textpanel.ChapterTitlePainter;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.ReadAdManager;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelf.BookShelfPaths;
import com.tormelin.changdulib.parser.chm.ChmCache;
import com.tormelin.changdulib.reader.BookReader;
import com.tormelin.changdulib.reader.BookSession;
import com.tormelin.changdulib.util.ElapsedClock;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.AutoScroller;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.FullscreenHelper;
import com.tormelin.common.InstanceRegistry;
import com.tormelin.common.MenuBackground;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.favorite.model.FavoriteNote;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.paragraphmark.ParagraphMarkActivity;
import com.tormelin.paragraphmark.ParagraphMarkPopup;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.setting.ReadSettings;
import com.tormelin.tts.TtsManager;
import com.tormelin.util.Utils;
import com.tormelin.util.progress.ProgressNotifier;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;
import com.tormelin.zone.sessionmanage.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class TextViewerActivity extends ViewerActivity implements
		ProgressNotifier.ProgressListener {

	public static final int HANDLER_MESSAGE_ID = 100007;
	public static final int MAX_TEXT_ROWS = 6;
	public static Bundle autoScrollBundle;
	public static final int REQUESTCODE_CHAPTER = 1237;
	static final boolean DEBUG_LOG;
	public static final int REQUESTCODE_USE_TICKET = 1240;
	public static final String BUTTON_ACTION;
	public ButtonBroadcastReceiver buttonReceiver;
	public ReadPhoneReceiver phoneReceiver;
	public boolean autoScrolling;
	public int readState;
	boolean needReload;
	BuyDialog waitingDialog;
	StatePanelView statePanel;
	PopupWindow contentPopup;
	PopupWindow tipPopup;
	private BuyDialog loadingDialog;
	private FullscreenHelper fullscreenHelper;
	BrightnessRegulator brightnessRegulator;
	AutoScroller autoScroller;
	int readMode;
	private ChapterRequestHelper chapterRequestHelper;
	private ParagraphMarkPopup paragraphMarkPanel;
	private Runnable paraCommentTask;
	private Runnable chapterCommentTask;
	MenuBackground menuBackground;
	DataPullover dataPullover;
	private BroadcastReceiver networkReceiver;
	private EarphoneChangeBroadcastReceiver earphoneReceiver;
	ChapterBuyDialogs.ChapterBuyHelper chapterBuyHelper;
	BookReader bookFile = null;
	BookReader chapterLoader = null;
	TextDraw textDraw = null;
	private RelativeLayout contentLayout = null;
	private int sectOffset = 0;
	long lastPosition = 0L;
	volatile boolean chapterChanging = false;
	EditText jumpEditText = null;
	private Button searchButton = null;
	EditText searchInput = null;
	boolean firstLoad = true;
	BookSession bookSession = null;
	private Bundle pendingBundle = null;
	String cachedUrl = null;
	private long lastBitmapCount = 0L;
	private boolean jumpedToChapter = false;
	ListenPanel ttsPlayer = null;
	private boolean offsetSaved = false;
	HashSet<Integer> downloadedChapterIds = new HashSet<>();
	boolean cacheEnabled = true;
	Handler handler2 = new ProgressHandler(this);
	/**
	 * Upper bound on pixels moved per auto-scroll step, two pixels per dp. With dipToPx(1) = 3
	 * this is 6.
	 */
	int maxScrollStep = Utils.dipToPx(1.0F) * 2;
	/**
	 * Base auto-scroll interval shrinks as screen density grows. With dipToPx(1) = 3: 60 / ((3 -
	 * 1)^2 + 1) = 60 / 5 = 12. With dipToPx(1) = 1 the result is 60.
	 */
	int baseScrollTime = (int) (60.0 / (Math.pow(Utils.dipToPx(1.0F) - 1, 2.0) + 1.0));
	public Handler uiHandler = new UiHandler(this);
	Handler refreshHandler = new RefreshHandler2(this);
	private Handler initFinishHandler = new InitFinishHandler(this);
	Handler repaintHandler = new CountdownHandler(this);
	private Drawable[] nightDrawables = null;
	private Drawable[] dayDrawables = null;
	private Drawable[] frameDrawables = null;

	/**
	 * Accepts files whose name ends in one of the suffixes from the text-ending array resource.
	 */
	public class TextFileFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			if (TextViewerActivity.this.matchesSuffixResId(pathname.getName(),
					com.tormelin.R.array.fileEndingText)) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Does nothing without a book id or a mark item. Auto-scroll is stopped first, and an existing
	 * popup is rebound instead of being recreated.
	 */
	public void showParagraphMark(String chapterId, ProtocolData.Response_31002_Item point,
			Rect area, String chapterName) {
		if (TextUtils.isEmpty(bookId)) {
			return;
		}
		if (point == null) {
			return;
		}

		setAutoScroll(false);

		textDraw.selectArea(area);
		int[] location = new int[2];
		textDraw.getLocationOnScreen(location);
		int[] size = textDraw.getViewSize();
		if (paragraphMarkPanel != null) {
			paragraphMarkPanel.setWindowSize(size);
			paragraphMarkPanel.bindData(point, chapterId, point.pIndex,
					chapterName);

		} else {
			paragraphMarkPanel = new ParagraphMarkPopup(
					TextViewerActivity.this, point, bookId, chapterId,
					point.pIndex, chapterName, size);
		}

		// Anchor at the centre of the area, shifted by the view's screen y. For area (100, 200,
		// 300, 260) this gives x 200 and y 230 plus that shift, with height 60 * 2 / 3 = 40.
		int xOff = (area.right - area.left) / 2 + area.left;
		int yOff = (area.bottom - area.top) / 2 + area.top;
		paragraphMarkPanel
				.show(xOff, yOff + location[1], area.height() * 2 / 3);

		if (DEBUG_LOG) {
			Logger.e("=========================================area.toString()"
					+ area.toString());
		}

	}

	/**
	 * Does nothing while a chapter change is in progress. Otherwise the stored bundle flag is
	 * cleared as well, so auto-scroll does not restart from it.
	 */
	private final void stopAutoScroll() {
		if ((this.autoScroller != null) && (!this.chapterChanging)) {
			this.autoScrolling = false;
			this.autoScroller.setScrolling(false);
			if (autoScrollBundle != null) {
				autoScrollBundle.putBoolean("key_auto_scroll", false);
			}
		}
	}

	private void refreshBackground(){
		textDraw.setTextBrowseViewBackground();
	}

	@Override
	protected void onPause() {
		StatisticsHelper.onPause(this);
		MobclickAgent.onPause(this);
		ReadAdManager.getInstance().pause();
		if (chapterRequestHelper != null) {
			chapterRequestHelper.cancel();
		}
		if (this.handler != null) {
			this.handler.sendEmptyMessage(100004);
		}

		if (this.menuBackground.isShowing()) {
			menuBackground.dismiss(TextViewerActivity.this);
		}

		hideWaiting();

		if (this.textDraw != null) {
			this.textDraw.setWaiting(false);
		}

		if (this.handler2 != null) {
			this.handler2.removeMessages(100013);
		}

		if (this.ttsPlayer != null) {
			this.ttsPlayer.pause(true);
		}

		// Auto-scroll is stopped before super.onPause(). This also clears chapterChanging, so the
		// position capture below always resets it too.
		setAutoScroll(false);
		super.onPause();
		if ((this.isPhoneCallIn) && (this.ttsPlayer != null)) {
			this.ttsPlayer.pausePlayback();
		}

		// Position is captured only after the first load and once the view is ready, so an early
		// pause never overwrites the saved progress with an empty view.
		if ((this.textDraw != null) && (!this.firstLoad)
				&& (this.textDraw.isReady())) {
			this.textDraw.stopAnimation();
			// Mode 0 reads the scroll position and mode 1 the page position. Any other mode stores
			// nothing new, yet progress is still saved with the previous values.
			switch (settingContent.getTurnPageMode()) {
			case 0:
				if (this.textDraw.isAtBeginning()) {
					this.lastPosition = 0;
					actualOffset = 0;

					this.sectOffset = 0;
				} else {
					this.lastPosition = this.textDraw.getScrollLocation();
					actualOffset = (int) this.textDraw.getActualOffset();
					this.sectOffset = textDraw.getScrollSectIndex();
				}
				break;
			case 1:
				this.lastPosition = this.textDraw.getPageLocation();
				this.sectOffset = this.textDraw.getPageSectIndex();
				actualOffset = (int) this.textDraw.getActualOffset();
				break;
			}
			this.chapterChanging = false;
			// offsetSaved suppresses a second save when progress has already been written.
			if (!offsetSaved) {
				saveProgress();
			}
		}

		// Zero means the pause is not caused by a configuration change such as rotation. In that
		// case screen_set 2 is locked to the current orientation: portrait (1) becomes requested
		// 1, landscape (2) becomes requested 0.
		if ((getChangingConfigurations() == 0)
				&& (this.screen_set == 2)) {
			int direction = getResources().getConfiguration().orientation;
			if (direction == 1) {
				setRequestedOrientation(1);
				this.screen_set = 0;
			} else if (direction == 2) {
				setRequestedOrientation(0);

				this.screen_set = 1;
			}
		}
		// Elapsed time at the moment of pausing.
		this.lastBitmapCount = ElapsedClock.getInstance()
				.elapsedMillis();

		if (this.brightnessRegulator != null) {
			this.brightnessRegulator.pause();
		}
		reportReadChapters();
		reportReadChapters(getIntent().getStringExtra("key_primeval_url"));

		Utils.hideKeyboard(this.searchInput);
	}

	@Override
	protected void onDestroy() {
		// Pending comment tasks are removed so they cannot run against a destroyed activity.
		if (this.handler != null) {
			if (chapterCommentTask != null) {
				handler.removeCallbacks(chapterCommentTask);
			}

			if (paraCommentTask != null) {
				handler.removeCallbacks(paraCommentTask);
			}
		}
		ApplicationInit.isBackground = false;
		AppConfig2.currentActivity = null;
		CommentCache.clearCache(this);
		ReadAdManager.getInstance().clearAdsForActivity(this);

		// Wrapped together so that a failure in commit or unregisterReceiver does not abort the
		// rest of teardown.
		try {
			getSharedPreferences("setting", 0).edit()
					.putInt("lastVisitPage", 0).commit();

			if (this.networkReceiver != null)
				unregisterReceiver(this.networkReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		EarphoneChangeBroadcastReceiver.unregister(this, earphoneReceiver);
		if (earphoneReceiver != null) {
			earphoneReceiver = null;
		}
		releaseSmartSplit();

		HighlightStore.setCurrent((FavoriteNote) null);
		InstanceRegistry.getInstance().unregister(getApplicationContext(), SmartSplitChapter.class);

		if (this.handler != null)
			this.handler.removeMessages(100003);

		if (this.initFinishHandler != null) {
			this.initFinishHandler.removeMessages(0);
		}
		if (this.ttsPlayer != null) {
			this.ttsPlayer.stop(true, false);
		}

		cancelNotification();

		if ((this.tipPopup != null) && (this.tipPopup.isShowing())) {
			this.tipPopup.dismiss();
		}

		// A snapshot of the visible pages is cached under the book's key before textDraw is
		// released. It is built only while textDraw still exists and caching is enabled.
		if (this.textDraw != null && cacheEnabled) {
			try {
					LocalViewCache cache = new LocalViewCache(this.absolutePath, bookId,
							getIntent().getExtras().getString("key_primeval_url"),
							this.chapterIndex, getChapterTitle());
					cache.setSerDisplayInfoHelper(new SerDisplayInfoHelper(
							ChapterTitlePainter.getInstance()));
					// In mode 0 every page bitmap is kept along with its y offset. Otherwise only
					// the current page is kept.
					if (settingContent.getTurnPageMode() == 0) {
						ArrayList<PageBitmap> pageBitmaps = this.textDraw
								.getPageBitmaps();
						ArrayList<SerPageDrawHelper> helpers = new ArrayList<SerPageDrawHelper>(
								pageBitmaps.size());
						SerPageDrawHelper helper;
						for (PageBitmap pagebitmap : pageBitmaps) {
							helper = DrawHelperFactory
									.create(pagebitmap.getPageInfo());
							helper.setUD(true);
							helper.setHasDrawChapterTitle(pagebitmap
									.hasChapterTitle());
							helper.setyOffset(pagebitmap.getYOffset());
							helpers.add(helper);
						}

						cache.setPageDrawHelpers(helpers);
					} else {
						PageBitmap pagebitmap = this.textDraw.getCurrentPageBitmap();
						SerPageDrawHelper helper = DrawHelperFactory
								.create(pagebitmap.getPageInfo());
						helper.setUD(false);
						helper.setHasDrawChapterTitle(pagebitmap
								.hasChapterTitle());
						LinkedList<BaseChapter> sections = pagebitmap
								.getSections();
						// The offset is the end of the first section on the page, taken at its
						// char count. An empty or null section list leaves the offset unset.
						if (sections != null && sections.size() > 0) {
							BaseChapter last = sections.get(0);
							helper.setOffset(last.getOffset(last
									.getCharCount()));
						}
						ArrayList<SerPageDrawHelper> helpers = new ArrayList<SerPageDrawHelper>(
								1);
						helpers.add(helper);
						cache.setPageDrawHelpers(helpers);
					}

					String key;
					// Books without an id, or with id "0", are keyed by web book name and fall
					// back to the file path.
					if ((TextUtils.isEmpty(this.bookId))
							|| ("0".equals(this.bookId))) {
						if (!TextUtils.isEmpty(webBookName)){
							key = BookShelfPaths.getCacheName(webBookName);
						} else {
							key = BookShelfPaths.getCacheName(absolutePath);
						}
					} else {
						key = BookShelfPaths.getCacheName(this.bookId);
					}
					// The same cache object is registered in both stores under one key.
					DrawHelperFactory.put(key,
							cache);
					ApplicationInit.putViewCache(key,
									cache);
			}catch (Exception e) {
				e.printStackTrace();
			}
			// Release happens after the snapshot, which reads the page bitmaps.
			if (this.textDraw != null) {
				this.textDraw.clearPages();
				this.textDraw.release();

				this.textDraw = null;
			}
			this.cachedUrl = null;
			this.statePanel = null;

			this.bookSession = null;
		} else {
			if (this.textDraw != null) {
				this.textDraw.clearPages();
				this.textDraw.release();

				this.textDraw = null;
			}
			this.cachedUrl = null;
			if (this.contentLayout != null)
				this.contentLayout.setBackgroundDrawable(null);
			this.statePanel = null;
			this.bookSession = null;
		}
		if ((this.contentPopup != null) && (this.contentPopup.isShowing())) {
			this.contentPopup.dismiss();
		}
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}
		ChmCache.clear();
		if (this.brightnessRegulator != null) {
			this.brightnessRegulator.release();
		}

		if (this.fullscreenHelper != null) {
			this.fullscreenHelper.release();
		}

		if (this.ttsPlayer != null) {
			this.ttsPlayer.release(true);
			this.ttsPlayer = null;
		}
		if (this.jumpEditText != null) {

			Utils.hideKeyboard(this.jumpEditText);
		}
		ReadStateManager.getInstance().unregister(this);

		sendUiRefresh();

		if (nightDrawables != null) {
			recycleDrawables(nightDrawables);

		}

		if (dayDrawables != null) {
			recycleDrawables(dayDrawables);
		}
		if (frameDrawables != null) {
			recycleDrawables(frameDrawables);
		}

		if (dataPullover != null) {
			dataPullover.destroy();
			dataPullover = null;
		}

		if (renderer != null) {
			renderer.releaseResource();
			renderer.releaseHolderCache();
			renderer.destroy();
			renderer = null;
		}

		if (buttonReceiver != null) {
			unregisterReceiver(buttonReceiver);
		}

		BookReadReceiver.unregister(this);

		if (phoneReceiver != null) {
			unregisterReceiver(phoneReceiver);
		}
		if (repaintHandler != null) {
			repaintHandler.removeMessages(0);
			repaintHandler.removeMessages(1);
			repaintHandler = null;
		}
		try {
			stopService(new Intent(getBaseContext(), OutKeepService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (roDownloader != null) {
			roDownloader.stop();
			roDownloader = null;
		}

		dismissDialog(waitingDialog);
		super.onDestroy();

		// The readers are closed only after super.onDestroy(), so superclass teardown still sees
		// them open.
		if (this.bookFile != null) {
			this.bookFile.close();
			this.bookFile = null;
		}

		if (this.chapterLoader != null) {
			this.chapterLoader.close();
			this.chapterLoader = null;
		}
		System.gc();
	}

	/**
	 * A failing dismiss, for example on a window that is already gone, is swallowed and logged
	 * only in debug builds.
	 */
	private void dismissDialog(Dialog dialog){
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Throwable t) {
				if (DEBUG_LOG) {
					t.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends the downloaded chapter ids for a book that has an id. Negative ids are skipped, and
	 * nothing is sent if none remain. The list keeps a trailing comma and follows HashSet order,
	 * for example {3, 7} becomes "3,7,".
	 */
	private void reportReadChapters() {
		if (!TextUtils.isEmpty(bookId) && downloadedChapterIds.size() > 0) {
			NetWriter writer = new NetWriter();
			writer.append("BookId", bookId);
			StringBuffer buff = new StringBuffer();
			Iterator<Integer> i = downloadedChapterIds.iterator();
			int id = 0;
			while(i.hasNext()){
				id = i.next();
				if(id >=0 ){
					buff.append(id);
					buff.append(",");
				}
			}

			if(TextUtils.isEmpty(buff.toString())){
				return;
			}

			writer.append("ChapterIds",buff.toString());
			dataPullover.pullData(DataPullover.Protocol.ACT, 0, writer.url(40002), ProtocolData.BaseResponse.class, null, null,
					new ReadChaptersCallback(this), true);
		}
	}

	/**
	 * In mode 0 the transition is vertical: from-bottom only when lastMode is the in-from-right
	 * animation, otherwise from-top. Other modes stop and reset TTS and use no animation.
	 */
	private void applyTransition(int lastMode, int newMode) {

		if (this.textDraw != null) {
			this.textDraw.finishTransition();
		}
		if (settingContent
				.getTurnPageMode() == 0) {
			if (lastMode == com.tormelin.R.anim.in_from_right) {
				overridePendingTransition(com.tormelin.R.anim.in_from_bottom,
						com.tormelin.R.anim.out_to_top);
			} else {
				overridePendingTransition(com.tormelin.R.anim.in_from_top,
						com.tormelin.R.anim.out_to_bottom);
			}
		} else {
			if (this.ttsPlayer != null) {
				this.ttsPlayer.stop(true, false);
				this.ttsPlayer.reset();
			}
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);

		EpubHandler.onActivityResult(requestCode, resultCode, i);

		// Runs for every result code.
		if (requestCode == 17) {
			TtsManager.getInstance().refresh();
		}
		if (this.ttsPlayer != null) {
			this.ttsPlayer.onActivityResult(requestCode, resultCode, i);
		}

		// finish() does not return; the checks below still run for this request.
		if (requestCode == 1654) {
			finish();
		}

		if ((requestCode == 101) && (this.textDraw != null)) {
			this.textDraw.setBookNotes(this.chapterIndex, this.chapterName);
			this.textDraw.refreshNotes();
			refreshPage();
		}

		if ((requestCode == 232) && (resultCode == -1)) {
			OnlineHanderObject handerObject = (OnlineHanderObject) i.getExtras()
					.getSerializable("cm_chapter_handerobj");
			if ((this.uiHandler != null) && (handerObject != null)) {
				this.uiHandler.sendMessage(this.uiHandler.obtainMessage(1,
						handerObject));
			}
		}

		// Result codes 0 and 3 carry a location. Results for the same file and chapter reposition
		// the current view in place. Anything else reloads from the new path.
		if (requestCode == 231) {
			if ((resultCode == 0) || (resultCode == 3)) {
				if (i != null) {
					String fileName = i.getExtras().getString("absolutePath");
					String originCaption = i.getExtras().getString("absolutePath");

					this.extras = i.getExtras();
					if ((absolutePath.equals(fileName))
							&& (this.textDraw != null)
							&& ((this.chapterName == null) || (this.chapterName
									.equals(originCaption)))) {
						this.textDraw.getWaitingView().reset();

						long location = this.extras.getLong("location");
						int sectIndex = this.extras.getInt("sectOffset");
						this.handler.sendEmptyMessage(4);
						if (this.textDraw != null) {
							this.textDraw.setWaiting(true);
							this.textDraw.setOffset(location, sectIndex, true,
									false);
						}
						refreshPage();
						return;
					}

					this.absolutePath = i.getExtras().getString("absolutePath");
					this.chapterName = i.getExtras().getString("chapterName");

					// A path without a dot keeps the previous extension.
					int index = this.absolutePath.lastIndexOf('.');
					this.fileExtension =  index >= 0 ? this.absolutePath
							.toLowerCase().substring(index) : this.fileExtension;

					this.extras = i.getExtras();

					this.handler.sendEmptyMessage(4);
					if (this.textDraw != null) {
						this.textDraw.setWaiting(true);
					}

					if (this.textDraw != null) {
						this.textDraw.setWaiting(true);
					}
					this.handler.sendEmptyMessage(2);
					return;
				}
				// These result codes hand the returned intent on and close this reader.
				return;
			} else if ((resultCode == 2) || (resultCode == 5)
					|| (resultCode == 8) || (resultCode == 4)
					|| (resultCode == 6) || (resultCode == 7)) {
				startActivity(i);
				finish();
				return;
			}
		}

		if ((requestCode == 1236) && (resultCode == -1)) {
			reloadFromIntent(null, i);
			return;
		}

		if ((requestCode == 1239) && (resultCode == -1)) {
			reloadFromIntent(null, i);
			return;
		}

		if ((requestCode == 9990) && (resultCode == -1) && (i != null)) {
			hideMenu();
			startActivity(i);
			finish();
			return;
		}
		// After settings, the theme is reapplied only if something changed. The ad area is then
		// resized to the view and a reload is requested.
		if (requestCode == 1655) {
			if (settingContent.isSettingChanged()) {
				try {
					updateBackground();
					applyTheme();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				if (this.textDraw != null) {
					ReadAdManager.getInstance().onSizeChanged(
							this.textDraw.getWidth(),
							this.textDraw.getHeight());
				}

				this.handler.sendEmptyMessage(4);
				if (this.textDraw != null) {
					this.textDraw.setWaiting(true);
				}
			}
			return;
		} else if (requestCode == 10000) {
			if (resultCode == -1) {

				this.openChmChapter(i.getIntExtra("chapterIndex", 0), false, 0,
						0);
			} else if (resultCode == -1430) {
				finish();
			}
			return;
		} else if (requestCode == 10010) {
			if (resultCode == -1) {
				this.openEpubChapter(i.getIntExtra("chapterIndex", 0), false,
						0, 0);
			} else if (resultCode == -1430) {
				finish();
			}
			return;
		} else if (requestCode == 5698) {
			this.handler.sendEmptyMessage(4);
			if (this.textDraw != null) {
				this.textDraw.setWaiting(true);
			}
			this.handler.sendEmptyMessage(1);
			return;
		}

		// The jump target goes to whichever holder exists, in this order: the live view, the
		// pending bundle, then extras. That way it applies once loading finishes.
		if ((requestCode == 989) && (resultCode == 45)) {
			Bundle bundle = i.getExtras();
			long location = bundle.getLong("location");
			int sectIndex = bundle.getInt("sectOffset");
			int actualOffset = bundle.getInt("actualOffset");

			Logger.debug("chapter jump to:" + location);
			this.lastPosition = location;
			this.sectOffset = sectIndex;
			try {
				if (this.textDraw != null) {
					jumpedToChapter = true;
					this.textDraw.jumpTo(location, sectIndex, actualOffset);
					refreshPage();
				} else if (pendingBundle != null) {
					pendingBundle.putLong("offset", location);
					pendingBundle.putInt("index", sectIndex);
					pendingBundle.putInt("actualOffset", actualOffset);
				} else {
					this.extras.putLong("location", location);
					this.extras.putInt("sectOffset", sectIndex);
					this.extras.putInt("actualOffset", actualOffset);
				}

			} catch (Exception e) {
				Logger.e(e);
			}
		}

		// A cancelled result for a logged-in user on an online read or listen link restarts auto
		// playback with the flags it returned. Both default to off when there is no intent.
		if((requestCode ==1) && UserSession.isLoggedIn() && resultCode==0){
			if( getIntent().getExtras().getString("key_primeval_url")!=null&&(getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")||getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))){
				boolean isAutoScroll = false;
				int autoPlaybookMode =0;
				if(i!=null){
					isAutoScroll = i.getBooleanExtra("key_auto_scroll", false);
					autoPlaybookMode = i.getIntExtra("key_auto_playbook", 0);
				}

				startAutoPlayback(isAutoScroll, autoPlaybookMode, false, false);
			}
		}

		if((requestCode ==-1) && UserSession.isLoggedIn() && resultCode==0){
			if( getIntent().getExtras().getString("key_primeval_url")!=null&&(getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")||getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))){
				exitAutoPlayback(false, false);
			}
		}

		if(requestCode == REQUESTCODE_CHAPTER){
			settingContent.setNeedRefresh(true);
		}else if(requestCode==REQUESTCODE_USE_TICKET && resultCode == -1 && chapterBuyHelper != null){
			chapterBuyHelper.refresh();
		}else if(requestCode == ParagraphMarkPopup.markRequestCode && resultCode == -1){
			Bundle bundle = i.getExtras();
			int sIndex = bundle.getInt(ParagraphMarkActivity.KEY_PARAGRAPH_INDEX);
			String newBookId = bundle.getString(ParagraphMarkActivity.KEY_BOOK_ID);
			String newChapterId = bundle.getString(ParagraphMarkActivity.KEY_CHAPTER_ID);
			ProtocolData.PCommentEntity msg = CommentCache.getFirstComment(newBookId, newChapterId, sIndex);

			if(!settingContent.isParagraphSwitchOn()){
				Button btn = (Button) find(com.tormelin.R.id.para_switch);
				if (btn != null) {
					btn.setSelected(true);
					settingContent.turnOnParagraphSwitch();
				}
			}
			try {
				paragraphMarkPanel.addComment(msg);
			} catch (Throwable e) {
			}
			if (textDraw != null) {
				textDraw.refreshNotes();
			}
		}
	}

	@Override
	public boolean onSearchRequested() {
		if (isPanelHidden()) {
			hideMenu();
			showSearchPanel();
		} else if (this.searchButton != null) {
			this.searchButton.performClick();
		}

		// Always reports the search key as handled.
		return true;
	}

	final void markDirty() {
		this.needReload = true;
	}

	private void refreshTextView() {
		this.textDraw.setScrollReady(true);
		this.textDraw.resumeScroll();
	}

	private void startBackgroundTask() {
		new BackgroundTask(this).start();
	}

	/**
	 * Page mode 1 forces auto-scroll mode 3. In that mode a scroll that can resume is only
	 * resumed, while every other case reloads through the background task.
	 */
	final synchronized void applySettings() {
		if (this.textDraw != null) {
			this.textDraw.resetScroll();
		}

		this.readMode = settingContent.getReadMode();

		if (settingContent.getTurnPageMode() == 1) {
			settingContent
					.setAutoScrollMode(3);
		}

		int totalTime = settingContent.getAutoScrollSpeed();

		this.textDraw.setSpeed(totalTime);
		// Support is shown only when the title bar is visible.
		this.textDraw.setSupport(isShowTitleBar()?ReadSettings.getInstance().supportEnabled:false);

		if (settingContent.getTurnPageMode() != 1) {
			startBackgroundTask();
		} else if (this.textDraw.canResumeScroll()) {
			refreshTextView();
		} else {
			startBackgroundTask();
		}
	}

	// Returns {pixels per scroll step, scroll interval} for the given speed percentage.
	private int[] calcScrollParams(int speed) {
		int baseScrollTime = this.baseScrollTime;
		int maxScrollStep = this.maxScrollStep;
		int[] state = {0, 0};
		state[0] = 1;
		// Speed 100 always gives 1 pixel and speed 0 gives maxScrollStep. Math.rint rounds halves
		// to even. With maxScrollStep 6 and speed 50, 0.5 * 5 + 1 = 3.5 becomes 4. With speed 70,
		// 0.3 * 5 + 1 = 2.5 becomes 2.
		state[0] = (int) (speed == 100 ? 1.0 : Math.rint((100 - speed) * 0.01 * (maxScrollStep - 1) + 1.0));
		// Clamp for speeds below 0, which would otherwise exceed maxScrollStep.
		state[0] = Math.min(state[0], maxScrollStep);
		// The interval grows with speed. With baseScrollTime 12, speed 50 gives 18 and speed 100
		// gives 24.
		state[1] = (int) (baseScrollTime * (speed * 0.01 + 1.0));
		Logger.e("scroll time " + state[1] + " scroll pilex state[0] " + state[0]);
		return state;
	}

	private void setAutoScroll(boolean autoScroll) {
		this.chapterChanging = false;
		if (this.autoScroller != null) {
			this.autoScroller.setScrolling(autoScroll);
		}
	}

}
