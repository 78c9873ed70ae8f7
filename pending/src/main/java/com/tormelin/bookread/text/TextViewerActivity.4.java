package com.tormelin.bookread.text;

import android.content.ContentValues;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.tormelin.AppConfig3;
import com.tormelin.bookplayer.ListenPanel;
import com.tormelin.bookread.epub.EpubHandler;
import com.tormelin.bookread.epub.EpubItem;
import com.tormelin.bookread.text.textpanel.ChapterTitlePainter;
import com.tormelin.bookread.text.textpanel.ReadAdManager;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelStyle;
import com.tormelin.changdulib.logging.Logger;
import com.tormelin.changdulib.reader.AsyncLoader;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.PaddingInfo;
import com.tormelin.common.view.RichTextBuilder;
import com.tormelin.common.view.TextLengthWatcher;
import com.tormelin.db.WebBookDb;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.TaskHelper;
import com.tormelin.util.Utils;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.novelzone.ROBookChapter;
import com.tormelin.zone.chapterdownload.BatchPurchase;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.List;

public class TextViewerActivity extends ViewerActivity implements TaskHelper.Task.ProgressListener
{
	public static final String BUTTON_ID_KEY = "ButtonId";
	/**
	 * The first %s fills the part before '?', and the second is the book id.
	 */
	public static final String READ_USER_DO_URL_FORMAT = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
	public static Bundle savedBundle;
	public static final String UMENG_SHARE_DESCRIPTOR = "com.umeng.share";
	public static final int ACTION_CODE_SETTING = 1240;
	public static final int ACTION_CODE_CONTENTS = 1237;
	BrightnessRegulator brightnessRegulator;

	// 调试日志开关
	static final boolean DEBUG_LOG = false;
	public ButtonBroadcastReceiver buttonReceiver;
	public boolean autoScrolling;
	public int autoPlaybookMode;
	public long lastKeyTime;
	private FrameLayout brightnessHost;
	private ViewHelper listenSetting;
	private LinearLayout extraLayout;
	DataPullover dataPullover;
	private Button forwardButton;
	private Button backwardButton;
	private Button chapterButton;
	AsyncLoader bookFile = null;
	AsyncLoader chapterLoader = null;
	TextDraw textDraw = null;
	private RelativeLayout contentLayout = null;

	/**
	 * Volatile makes a write from another thread visible to the key handling in onKeyDown.
	 */
	volatile boolean chapterChanging = false;

	SeekBar progressBar = null;// 拖动条
	private View jumpPanel = null;
	TextView percentText = null;

	View menuView = null;
	View menuBottomView = null;
	private View bookmarkView = null;
	View bottomPanel = null;
	private Button searchButton = null;
	EditText searchInput = null;
	private float progressPercent = 0;// 进度
	private Animation menuShowAnim = null;
	private Animation hideAnim = null;
	private Animation buttonShowAnim = null;
	private Animation buttonHideAnim = null;
	private Animation leftShowAnim = null;
	private Animation hideRightAnim = null;
	private View headJumpBar = null;
	private View endJumpBar = null;

	boolean firstLoad = true;
	boolean hasSelection = false;
	ListenPanel ttsPlayer = null;
	Boolean chapterChangedFlag = false;
	boolean busyFlag = false;
	public boolean switchFlag = false;
	public TextView[] infoViews = new TextView[4];
	boolean allowFullView = true;
	boolean cacheEnabled = true;
	String pendingAction = null;
	String pendingActionParam = null;
	NavigationBar navigationBar;
	LinearLayout bottomGroup;

	StatePanelView statePanel;
	StateBannerView stateBanner;
	private View settingPanel;
	PopupWindow firstPopup;

	DataPullListener<ProtocolData.Response_30010> nextChapterInfoListener = new NextChapterInfoListener(this);
	private View.OnClickListener pageNavListener = new PageNavClickListener(this);
	private View.OnClickListener revokeListener = new RevokeClickListener(this);
	Handler delayHandler = new DelayBackHandler(this);
	private View.OnClickListener menuItemClickListener = new MenuItemClickListener(this);
	private View.OnClickListener clickListener = new SearchStartClickListener(this);
	private View.OnClickListener onSearchClick = new SearchBackClickListener(this);
	public Handler uiHandler = new ReaderHandler(this);
	private View.OnTouchListener toolTouchListener = new ToolTouchListener(this);
	private View.OnClickListener voiceListener = new VoiceClickListener(this);
	private View.OnClickListener rightListener = new RightButtonClickListener(this);
	private View.OnClickListener toOrgListener = new ToOrgClickListener(this);
	private View.OnClickListener rightChatListener = new RightChatClickListener(this);
	private View.OnClickListener leftListener = new LeftButtonClickListener(this);


	/**
	 * Accepts a file only when its name ends with one of the suffixes in the fileEndingText array.
	 */
	public class TextFileFilter implements FileFilter
	{
		@Override
		public boolean accept(File file)
		{
			if (matchesSuffixResId(file.getName(),
					com.tormelin.R.array.fileEndingText))
				return true;
			else
				return false;
		}
	}

	protected boolean loadInitialChapter() throws Exception
	{
		clearLocalCache();
		String chapName;
		try
		{
			if (TextUtils.isEmpty(webBookName))
			{
				// When the path has no '/', lastIndexOf gives -1, and -1 + 1 = 0 takes the whole
				// path as the name.
				chapName = Utils.trimPrefixSpace(bookPath.substring(
						bookPath.lastIndexOf('/') + 1).trim());
				// This cuts at the last dot, so "a.b.txt" becomes "a.b". The dot > 0 test keeps a
				// name like ".txt" whole instead of leaving it empty.
				int dot = chapName.lastIndexOf(".");
				if (dot > 0)
				{
					chapName = chapName.substring(0, dot);
				}
			} else
			{
				chapName = currentChapterName;
			}
			if (statePanel != null)
				statePanel.setChapterName(chapName);
			// Caching is switched back on for every initial chapter load.
			cacheEnabled = true;
			textDraw.setNextChaptLoad(bookFile, bookPath, getIntent()
					.getStringExtra("key_primeval_url"), currentOnlineIndex,
					chapName);
		} catch (Exception e)
		{
			// Any failure while setting up the first chapter closes the activity. The caller then
			// gets false, and the offset and location below are never reset.
			Logger.e(e);
			finish();
			return false;
		}

		// The first chapter always starts at offset 0. setLocation must run before refreshPage so
		// the page is laid out from the start.
		actualOffset = 0;
		onlineFlag = true;
		textDraw.setLocation(0L, 0, actualOffset);

		textDraw.setId(0);
		textDraw.setChapterTitle2(chapName);
		textDraw.refreshPage();
		textDraw.setPreLoadFinish(true);
		if (textDraw.isAtFirstPage())
		{
			onReachFirstPage();
		}
		// 在线书籍：请求下一章信息
		if (!TextUtils.isEmpty(bookId) && roDownloader != null)
		{
			ROBookChapter ci = roDownloader.getChapter(currentOnlineIndex);
			if (ci != null)
			{
				NetWriter nw = new NetWriter();
				nw.append("BookId", this.bookId);
				nw.append("ChapterId", ci.getChapterId());
				String url = nw.url(30010);

				ContentValues values = new ContentValues();
				values.put("BookId", this.bookId);
				values.put("ChapterId", ci.getChapterId());
				if (dataPullover == null)
				{
					dataPullover = new DataPullover();
				}
				// The cache path is built from the same BookId and ChapterId as the URL, so the
				// cached 30010 response matches this request. The DataPullover is created lazily
				// and then reused across calls.
				String dataFolder = dataPullover.buildCachePath(DataPullover.Protocol.ACT,
						30010, null,
						values, ProtocolData.Response_30010.class);
				dataPullover
						.pullData(DataPullover.Protocol.ACT,
								30010,
								url, ProtocolData.Response_30010.class, null, dataFolder,
								null, true);
				if (DEBUG_LOG)
				{
					Log.e("QRS", "getnext" + this.bookId + ":"
							+ ci.getChapterId() + ":" + dataFolder);
				}
			}
		}

		return true;
	}

	public boolean switchChapter(int nextPosition)
	{

		// All index and path fields must be set before prepareChapterSwitch and the TextDraw calls
		// below, because those calls read them.
		this.currentOnlineIndex = nextPosition;
		this.chapterIndex = nextPosition;
		this.chapterIndexCopy = this.chapterIndex;
		this.realPath = bookPath;
		this.absolutePath = bookPath;
		prepareChapterSwitch();
		String chapName = null;
		if (TextUtils.isEmpty(webBookName))
		{
			chapterName = Utils.trimPrefixSpace(absolutePath.substring(
					absolutePath.lastIndexOf('/') + 1).trim());
			textDraw.setChangeTONextChaptLoad(bookFile,
					absolutePath, chapterIndex, chapterName);
			chapName = chapterName;
			// This cuts at the first dot, while loadInitialChapter cuts at the last one. For
			// "1.intro.txt" this gives "1", and loadInitialChapter gives "1.intro". A name that
			// starts with a dot (dot == 0) is kept whole.
			int dot = chapName.indexOf('.');
			if (dot > 0)
			{
				chapName = chapName.substring(0, dot);
			}
		} else
		{
			try
			{
				// If the stored name still equals the current one, the real name is read from the
				// database row at chapterIndex. Otherwise currentChapterName is adopted. Any
				// exception, including a null chapterName, is only printed, and chapName keeps
				// whatever chapterName held.
				if (chapterName.equalsIgnoreCase(currentChapterName))
				{
					List<DbWebChapter> lst = WebBookDb.getInstance()
							.queryChapters(webBookId, webBookSiteId,
									chapterIndex, 1);
					if (lst != null && lst.size() > 0)
					{
						chapterName = lst.get(0).webChp.getName();
					}
				} else
				{
					chapterName = currentChapterName;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			chapName = chapterName;

			textDraw.setChangeTONextChaptLoad(bookFile,
					absolutePath, chapterIndex, chapterName);

			ChapterTitlePainter.getInstance().setChapterName(
					chapterName);
		}

		if (statePanel != null)
			statePanel.setChapterName(chapName);
		// The previous chapter's loader is released and cleared before loadChapterExtras runs, so
		// the extras never see a stale loader.
		if (chapterLoader != null)
		{
			chapterLoader.release();
			chapterLoader = null;
		}

		loadChapterExtras();

		refreshTitle();
		textDraw.resetChapter();

		enableKeepAwake();

		refreshReadInfo();
		return true;
	}

	public void switchChapterSilently(int nextPosition) {
		this.currentOnlineIndex = nextPosition;
		this.chapterIndex = nextPosition;
		this.chapterIndexCopy = this.chapterIndex;
		this.realPath = bookPath;
		this.absolutePath = bookPath;
		prepareChapterSwitch();
		String chapName = null;
		if (TextUtils.isEmpty(webBookName))
		{
			chapterName = Utils.trimPrefixSpace(absolutePath.substring(
					absolutePath.lastIndexOf('/') + 1).trim());

			// 不传入已加载的文件
			textDraw.setChangeTONextChaptLoad(null,
					absolutePath, chapterIndex, chapterName);

			chapName = chapterName;
			int dot = chapName.indexOf('.');
			if (dot > 0)
			{
				chapName = chapName.substring(0, dot);
			}
		} else
		{
			try
			{
				if (chapterName.equalsIgnoreCase(currentChapterName))
				{
					List<DbWebChapter> lst = WebBookDb.getInstance()
							.queryChapters(webBookId, webBookSiteId,
									chapterIndex, 1);
					if (lst != null && lst.size() > 0)
					{
						chapterName = lst.get(0).webChp.getName();
					}
				} else
				{
					chapterName = currentChapterName;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			chapName = chapterName;

			textDraw.setChangeTONextChaptLoad(null,
					absolutePath, chapterIndex, chapterName);

			ChapterTitlePainter.getInstance().setChapterName(
					chapterName);
		}

		if (statePanel != null)
			statePanel.setChapterName(chapName);
		refreshTitle();
		enableKeepAwake();
		loadChapterExtras();
	}

	private void rebuildStatePanel()
	{
		if (contentLayout == null)
			return;
		// The old panel is removed from the layout before a new one is made, so at most one
		// StatePanelView exists.
		if (statePanel != null)
		{
			contentLayout.removeView(statePanel);
			statePanel = null;
		}
		PaddingInfo pi = TextPanelStyle.getChapterNamePadding();
		statePanel = new StatePanelView(this);
		statePanel.setPadding(pi.left, pi.top, pi.right, pi.bottom);
		statePanel.setColor(ReadSettings.getInstance().getTextColor());
		statePanel.setTextSize(getResources().getDimension(
				com.tormelin.R.dimen.read_ui_real_textsize));
		statePanel.setOnTouchListener(toolTouchListener);



		// Archive books name the panel from realPath. All other books use absolutePath.
		if (isFileType(".zip")
				|| isFileType(".rar"))
		{// rar outer book.
			statePanel.setChapterName(Utils.stripExtension(realPath
					.substring(realPath.lastIndexOf('/') + 1)));
		} else
		{
			try
			{
				// getExtras() may be null here. The NullPointerException is caught by the outer
				// catch, and the panel then keeps no chapter name.
				if (getIntent().getExtras().getString("key_primeval_url") != null
						&& (getIntent().getExtras()
								.getString("key_primeval_url")
								.contains("ndaction:readonline") || getIntent()
								.getExtras()
								.getString("key_primeval_url")
								.contains("ndaction:listenonline")))
				{
					String chapName = Utils.trimPrefixSpace(absolutePath.substring(
							absolutePath.lastIndexOf('/') + 1).trim());

					statePanel.setChapterName(Utils.stripExtension(chapName));
				} else
				{
					try
					{
						// Web书籍
						if (!TextUtils.isEmpty(webBookName))
						{
							statePanel.setChapterName(chapterName);
						}
						// 本地书籍使用文件名
						else
						{
							statePanel.setChapterName(Utils
									.stripExtension(absolutePath
											.substring(absolutePath
													.lastIndexOf('/') + 1)));
						}
					} catch (NullPointerException e)
					{
						e.printStackTrace();
					}
				}
			} catch (NullPointerException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void rebuildStateBanner()
	{
		if (contentLayout == null)
			return;
		// The battery level carries over from the banner being replaced. On the first build it
		// starts at 0.
		float battery = 0;
		if (stateBanner != null)
		{
			battery = stateBanner.getBattery();
			contentLayout.removeView(stateBanner);
			stateBanner = null;
		}
		PaddingInfo pi = TextPanelStyle.getContentPadding();
		stateBanner = new StateBannerView(this);
		stateBanner.setPadding(pi.left, pi.top, pi.right, pi.bottom);
		stateBanner.setColor(ReadSettings.getInstance().getTextColor());
		stateBanner.setTextSize(getResources().getDimension(
				com.tormelin.R.dimen.read_ui_real_textsize));
		stateBanner.setBattery(battery);
		ChapterTitlePainter.getInstance().setBattery(battery);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The banner is anchored just above bottom_group.
		lp.addRule(RelativeLayout.ABOVE, com.tormelin.R.id.bottom_group);
		contentLayout.addView(stateBanner, lp);

		// The banner shows only in page mode 0 with the status bar setting on. In every other case
		// it is GONE.
		boolean shouldShow = ReadSettings.getInstance().getPageMode() == 0
				&& ReadSettings.getInstance().isShowStatusBar();
		stateBanner.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
	}

	private void refreshBannerState()
	{
		if (stateBanner != null)
		{
			boolean shouldShow = ReadSettings.getInstance().getPageMode() == 0
					&& ReadSettings.getInstance().isShowStatusBar();
			stateBanner.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
		}
		// In page mode 1 the banner is never visible, so the text view is invalidated to redraw
		// instead.
		if (ReadSettings.getInstance().getPageMode() == 1 && textDraw != null)
		{
			textDraw.invalidate();
		}
	}

	private void initToolViews()
	{
		brightnessHost = (FrameLayout)findViewById(com.tormelin.R.id.main);
		menuView = findViewById(com.tormelin.R.id.tool);

		bookmarkView = findViewById(com.tormelin.R.id.tool_top);
		menuBottomView = menuView.findViewById(com.tormelin.R.id.ll_percent);

		forwardButton = (Button) findViewById(com.tormelin.R.id.button_forware);
		backwardButton = (Button) findViewById(com.tormelin.R.id.button_backwark);
		forwardButton.setOnClickListener(pageNavListener);
		backwardButton.setOnClickListener(pageNavListener);

		View imageButton = this.findViewById(com.tormelin.R.id.btn_right_chat);

		imageButton.setOnClickListener(rightChatListener);

		chapterButton = (Button) findViewById(com.tormelin.R.id.button_revoke);
		chapterButton.setOnClickListener(revokeListener);

		View button = this.findViewById(com.tormelin.R.id.btn_right);

		button.setOnClickListener(rightListener);

		View tocBut = findViewById(com.tormelin.R.id.ib_webbook_toorg);
		tocBut.setOnClickListener(toOrgListener);

		listenSetting = new ViewHelper(this);
		button = this.findViewById(com.tormelin.R.id.btn_left);
		button.setOnClickListener(leftListener);

		button = this.findViewById(com.tormelin.R.id.btn_real_voice);
		button.setOnClickListener(voiceListener);
		button.setVisibility(View.GONE);

		updateBackground();

		ViewGroup adContainer = (ViewGroup) findViewById(com.tormelin.R.id.advert_container);
		ReadAdManager.getInstance().attach(adContainer);


		bottomGroup = (LinearLayout)find(com.tormelin.R.id.bottom_group);
	}

	// 根据阅读状态更新撤销按钮
	final void updateRevokeButton()
	{
		if (textDraw == null || textDraw.getReadState() == null)
		{
			return;
		}
		ReadState state = textDraw.getReadState();
		if (chapterButton != null)
		{
			// Selected is always the inverse of enabled, so a button that cannot revoke shows the
			// selected state.
			boolean enabled = state.canRevoke();
			chapterButton.setEnabled(enabled);
			chapterButton.setSelected(!enabled);
		}
	}

	private void initSeekPanel()
	{
		progressBar = (SeekBar) menuView.findViewById(com.tormelin.R.id.seek);
		menuView.findViewById(com.tormelin.R.id.panel_jump).setVisibility(View.VISIBLE);
		jumpPanel = menuView.findViewById(com.tormelin.R.id.jump_panel);
		percentText = (TextView) menuView.findViewById(com.tormelin.R.id.tv_percent_text);
		menuView.setOnTouchListener(new ContentTouchBlocker(this));
		menuView.findViewById(com.tormelin.R.id.panel_jump).setOnTouchListener(
				new MenuTouchBlocker(this));
		jumpPanel.setOnTouchListener(new PanelTouchBlocker(this));
		percentText.setText(progressPercent + "%");

		percentText.setOnClickListener(new JumpDialogClickListener(this));

		// Progress is kept in tenths of a percent, so 37.4% becomes 374 on the seek bar.
		// Math.round drops any finer fraction.
		progressBar.setProgress(Math.round(progressPercent * 10));
		progressBar.setOnSeekBarChangeListener(onSeekListener);

		RichTextBuilder.attachSeekBar(progressBar, onSeekListener);

		bottomPanel = findViewById(com.tormelin.R.id.search_panel);
		searchButton = (Button) findViewById(com.tormelin.R.id.search_start_button);
		searchButton.setOnClickListener(clickListener);
		searchInput = (EditText) findViewById(com.tormelin.R.id.keyword_text);
		if(AppConfig3.getInstance().isInputLimitEnabled())
		{
			// Search input is capped at 100 characters only when the config enables the limit.
			searchInput.addTextChangedListener(new TextLengthWatcher(searchInput, 100));
		}
		searchInput.setOnFocusChangeListener(new KeyFocusListener(this));

		View ButtonfindBack = findViewById(com.tormelin.R.id.top_title_back);

		ButtonfindBack.setOnClickListener(onSearchClick);

		hideAnim = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.hide_anim);
		menuShowAnim = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.show_anim);

		buttonHideAnim = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.hide_left_anim);
		buttonShowAnim = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.show_left_anim);

		// All menu and button animations are forced to 200 ms, whatever the resource files
		// declare.
		hideAnim.setDuration(200);
		menuShowAnim.setDuration(200);
		buttonHideAnim.setDuration(200);
		buttonShowAnim.setDuration(200);

		leftShowAnim = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.show_right_anim);
		hideRightAnim = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.hide_right_anim);
		leftShowAnim.setDuration(200);
		hideRightAnim.setDuration(200);
	}

	private SeekBar.OnSeekBarChangeListener onSeekListener = new SeekChangeListener(
			this);

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Volume key-up events are always consumed. Only onKeyDown decides whether a volume key
		// turns the page or goes to the system.
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;// 拦截音量键
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (DEBUG_LOG)
			Logger.e("onKeyDown:" + keyCode
					+ event);

		// The menu key is swallowed while busyFlag is set.
		if(keyCode == KeyEvent.KEYCODE_MENU && busyFlag) {

			return true;
		}

		// Returning false leaves the headset button unhandled here.
		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
		{
			return false;
		}

		if (ttsPlayer != null && ttsPlayer.handleBackKey(keyCode, event))
		{
			return true;
		}

		// Any key other than volume, pressed while auto-play mode is on and chapterChangedFlag is
		// false, ends auto-play and shows a toast. The key is then processed further.
		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP
				&& keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
				&& !chapterChangedFlag && autoPlaybookMode != 0)
		{
			Toast.makeText(getApplicationContext(),
					com.tormelin.R.string.display_end_listening, Toast.LENGTH_SHORT).show();
			autoPlaybookMode = 0;
			autoScrollFlag = false;
		}
		// While the waiting dialog shows, every key is consumed. Message 100004 is sent only when
		// hasSelection is set.
		if (getWaiting().isShowing())
		{
			if (hasSelection)
			{
				handler.sendEmptyMessage(100004);
			}
			return true;
		}
		// Every key is swallowed until the first load completes.
		if (firstLoad)
			return true;
		// With a jump bar showing, only the matching direction key triggers the jump and is
		// consumed. Any other key just hides the bar and keeps processing.
		if (headJumpBar.getVisibility() == View.VISIBLE)
		{

			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP)
			{
				View view = findViewById(com.tormelin.R.id.jumpi_head);
				if (view != null)
				{
					view.performClick();
				}
				hideHeadJumpBar();
				return true;
			} else
			{
				hideHeadJumpBar();
			}
		} else if (endJumpBar.getVisibility() == View.VISIBLE)
		{

			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
			{
				View view = findViewById(com.tormelin.R.id.jumpi_end);
				if (view != null)
				{
					view.performClick();
				}
				hideEndJumpBar();
				return true;
			} else
			{
				hideEndJumpBar();
			}
		} else if (chapterChanging || autoScrolling) {

			if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
				setAutoScroll(true);
				return true;
			}
		}
		// The menu key tries these in order: black screen, brightness panel, first popup, the
		// other first popup, then the open panels, and finally toggling the menu.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			if(ttsPlayer != null && ttsPlayer.hideBlackScreen()) {
				return true;
			}
			if (brightnessRegulator != null && brightnessRegulator.isBrightnessShow()) {
				brightnessRegulator.hideBrightnessPanel();
			}else if(firstPopup != null && firstPopup.isShowing()){

				firstPopup.dismiss();
				textDraw.setPopWndShowing(false);
				return true;
			}

			if(dismissFirstPopup())
			{
				return true;
			}

			if (menuView.getVisibility() != View.VISIBLE && bookmarkView.getVisibility() != View.VISIBLE)
			{
				if(isPanelVisible()) {
					hideSearchPanel();
				} else if (settingPanel.getVisibility() == View.VISIBLE) {
					hideSettingPanel();
				} else if (findViewById(com.tormelin.R.id.LinearLayoutListener) != null && findViewById(com.tormelin.R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
					hideListenPanel();
				} else {
					showMenu();
				}
			}else
			{
				hideMenu();
			}
			return true;
		}

		// While the text view is busy, volume keys go to the default handling and do not turn
		// pages.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			if (textDraw != null && textDraw.isBusy())
				return super.onKeyDown(keyCode, event);
		}

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			// With volume page-turning off, false lets the system change the volume instead.
			if(!ReadSettings.getInstance().isVolumeKeyTurnPage())
				return false;
			// In these states the volume key is consumed but does nothing. Note that
			// hideBlackScreen is called as part of the test.
			if((textDraw != null && textDraw.isBusy())
					|| !chapterChangedFlag
					|| isWaiting()
					|| autoScrollFlag
					|| (ttsPlayer != null && ttsPlayer.hideBlackScreen())
					)
				return true;
			if (firstPopup != null && firstPopup.isShowing()) {

				firstPopup.dismiss();
				textDraw.setPopWndShowing(false);
				return true;
			}
			if (dismissFirstPopup()) {
				return true;
			}


			// With the menu open, the volume key skips page turning and falls through to the later
			// checks.
			if (menuView.getVisibility() != View.VISIBLE)
			{
				try
				{
					// A press within 200 ms of the last accepted one is dropped. For example,
					// presses at 1000 and 1150 ms turn only one page.
					long nowTime = System.currentTimeMillis();
					// 按键翻页间隔
					if (nowTime - lastKeyTime > 200L)
					{
						lastKeyTime = nowTime;
						// 上一页
						if (settingContent.getPageMode() == 0)
						{
							textDraw.previousPage();
						}else
						{
							// In scroll mode, nothing happens on the first page.
							if (!textDraw.isAtFirstPage())
						      textDraw.scrollToPrevious();
						}
					}
				} catch (IOException e)
				{
					Logger.e( e);				}
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			if(!ReadSettings.getInstance().isVolumeKeyTurnPage())
				return false;
			if((textDraw != null && textDraw.isBusy())
					|| !chapterChangedFlag
					|| isWaiting()
					|| autoScrollFlag
					|| (ttsPlayer != null && ttsPlayer.hideBlackScreen())
					)
				return true;
			if (firstPopup != null && firstPopup.isShowing()) {

				firstPopup.dismiss();
				textDraw.setPopWndShowing(false);
				return true;
			}
			if (dismissFirstPopup()) {
				return true;
			}

			if (menuView.getVisibility() != View.VISIBLE)
			{
				try
				{
					long nowTime = System.currentTimeMillis();
					// This uses the same 200 ms gap and the same shared lastKeyTime as volume up,
					// so alternating keys are throttled together.
					if (nowTime - lastKeyTime > 200L)
					{
						lastKeyTime = nowTime;
						// 下一页
						if (settingContent.getPageMode() == 0)
						{

							textDraw.nextPage();
						}else{
							if (!textDraw.isAtLastPage())
							{
								textDraw.scrollToNext(false);
							}
						}
					}
				} catch (Exception e)
				{
					Logger.e( e);				}
				return true;
			}

		}
		// A revoke point is saved before moving so the jump can be undone. Unlike DPAD left, this
		// key is not consumed and also reaches super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			if (menuView.getVisibility() != View.VISIBLE)
			{
				textDraw.getReadState().saveRevokePoint();

				if (settingContent.getPageMode() == 0)
				{
					textDraw.nextPage();
				}else{
					textDraw.scrollToNext(false);
				}
			}
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
		{
			if (menuView.getVisibility() != View.VISIBLE)
			{
				textDraw.getReadState().saveRevokePoint();
				try
				{
					if (settingContent.getPageMode() == 0)
					{
						textDraw.previousPage();
					}else{
						textDraw.scrollToPrevious();
					}
				} catch (IOException e)
				{
					Logger.e( e);				}
				return true;
			}

		}
		// The back key closes overlays in order and exits only when none of them is open. It is
		// always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(ttsPlayer != null && ttsPlayer.hideBlackScreen()) {
				return true;
			}
			if (firstPopup != null && firstPopup.isShowing()) {

				firstPopup.dismiss();
				textDraw.setPopWndShowing(false);
				return true;
			}
			if (dismissFirstPopup()) {
				return true;
			}

			if (brightnessRegulator != null && brightnessRegulator.isBrightnessShow()) {
				brightnessRegulator.hideBrightnessPanel();
			} else if (menuView.getVisibility() == View.VISIBLE) {
				hideMenu();
			} else if (isPanelVisible()) {
				hideSearchPanel();
			} else if (settingPanel.getVisibility() == View.VISIBLE) {
				hideSettingPanel();
			} else if (findViewById(com.tormelin.R.id.LinearLayoutListener) != null && findViewById(com.tormelin.R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
				hideListenPanel();
			} else {
				// While a batch purchase task is alive, back shows dialog 460 instead of leaving.
				if (BatchPurchase.isTaskAlive()) {
					showDialog(460);
				} else {

					if (canClickBack(800)) {
						// On this model the fullscreen flag is overridden, and the exit goes
						// through delayHandler after 50 ms instead of running directly.
						if (Build.MODEL.equals("HTC One X")) {
							getWindow().addFlags(
									WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
							delayHandler.sendEmptyMessageDelayed(0, 50);
						} else {
							handleBackPress();
						}
					}
				}
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	final void handleBackPress() {
		// For a new online book, dialog 462 replaces exiting while chapterIndex is below
		// Utils.sCachedValue and allowFullView is set. For example, with sCachedValue 5 and
		// chapterIndex 3, the dialog shows.
		if (isNewOnlineBook() && Utils.sCachedValue > 0 && chapterIndex < Utils.sCachedValue && allowFullView) {
			showDialog(462);
		} else {
			exitReader();
		}
	}

	@Override
	protected boolean checkEpubChapter(final EpubItem epubItem, int oldIdx, EpubHandler.EpubCallback callback) {
		// The result is the inverse of checkChapter. The content is reloaded only when
		// checkChapter returned true.
		boolean flag = EpubHandler.checkChapter(this, epubItem, oldIdx, callback);
		if (flag && textDraw != null) {
			textDraw.reloadContent();
		}
		return !flag;
	}
}
