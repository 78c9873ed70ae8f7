/*
 * Drives the audio-book playback screen. It reads the book id and source flag from the intent,
 * starts and binds VoiceManagerService, then forwards play/pause, previous/next, download, share,
 * reward, quality and sleep-clock actions to the bound VoiceControlCallback, handing the service
 * serviceCallback in return. In parallel it requests protocol 111 book data with a
 * BookInfoCallback, and onRankInfoLoaded turns such a response into rank avatars, a comment badge,
 * share and comment links and extra listening icons. A CountDownLatch of two keeps the waiting
 * indicator up until two load steps report, service binding being one of them. Book ids are held
 * without the "_RL" suffix, which is re-added for shelf, database and prompt keys.
 */
package com.tormelin.realvoice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.bookread.ndb.parser.html.HtmlTextUtil;
import com.tormelin.bookread.text.DeatilRewardActivity;
import com.tormelin.bookread.text.RewardGiftDialog;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ServiceBindHelper;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.download.url.FreeDataManager;
import com.tormelin.mvp.voiceBuy.VoiceBuyActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.os.CompatHelper;
import com.tormelin.realvoice.service.VoiceControlCallback;
import com.tormelin.realvoice.service.VoiceManagerService;
import com.tormelin.realvoice.service.VoiceServiceConnection;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.share.ShareParams;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.Utils;
import com.tormelin.widget.dialog.ConfirmDialog;
import com.tormelin.zone.chapterdownload.RechargePopup;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.syreno.imageviewlib.roundimageview.newview.RoundImageView;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.CountDownLatch;

/**
 * 播放主界面Activity
 * 
 */
public class RealVoiceActivity extends BaseActivity implements View.OnClickListener
{
	
	/**
	 * Play states shown by updatePlayStatus; loadding replaces the start button with the progress
	 * bar and keeps the button's last background.
	 */
	public static enum PlayStatus
	{
		start, pause, loadding
	};
	/**
	 * Appended to bookId for the shelf lookup, getDBBookId and the no-wifi prompt key; setBookId,
	 * loadBookInfo, openVoiceBuy and VoiceMenuPopup strip it again.
	 */
	public static String BOOK_SUFFIX = "_RL";

	/**
	 * Intent keys; the book id, source flag and from id are also copied into the bundle that
	 * starts and binds the service.
	 */
	public static String EXTRA_BOOK_ID = "realvoicebookid";
	public static String EXTRA_CHAPTER_INDEX = "chapterIndex";
	public static String EXTRA_BOOK_NAME = "bookname";
	public static String EXTRA_BOOK_COVER = "bookcover";
	public static String EXTRA_AUTHOR = "author";
	public static String EXTRA_IS_XIMALAYA = "ximalaya";//是否来自喜马拉雅
	public static String EXTRA_FROM_ID = "from_id";
	/** For the contents: the book is one of the partner's (its actions carry type 3). */
	public static String EXTRA_VIP_MODE = "vipmode";
	/**
	 * The chapter-selection result is read only with RESULT_OK and carries the chosen chapter
	 * under "selectChapter".
	 */
	public static final int REQUEST_SELECT_CHAPTER = 313179084;// 选择章节的请求码
	public static final int MAX_RANK_ITEMS = 5;
	/**
	 * Request code used by openVoiceBuy; an OK result reopens the contents through the contents
	 * button.
	 */
	public static final int REQUEST_VOICE_BUY = 0x64;
	/**
	 * Boolean in the chapter-selection result; when true the download action runs instead of a
	 * chapter change.
	 */
	public static final String EXTRA_CONTENT_BUY = "content_2_buy";
	
	View qualityPanel;// 声音品质选择
	private View clockPanel;// 定时关闭面板
	private View rewardButton;// 打赏按钮

	ImageView bookCover;// 书籍封面
	TextView bookNameView;// 书名
	TextView bookAuthorView;// 书籍作者
	TextView bookAnchorView;// 播音
	TextView bookCoinView;// 书籍价格
	TextView bookStatusView;// 连载状态
	TextView bookDescView;// 内容简介
	TextView chapterNameView;// 章节名
	TextView currentPositionView;// 播放的当前位置
	TextView totalPositionView;// 播放的总长度
	private TextView voicePreView;// 上一个
	private TextView startView;// 播放/暂停
	private TextView voiceNextView;// 下一个
	TextView clockButton;// 定时关闭按钮
	SeekBar voiceSeek;// 播放进度条
	private ImageView contentView;// 目录

	private View rankGroup;
	/**
	 * Set from the protocol 111 response, true only when HasUpdateRemind equals 1.
	 */
	boolean hasUpdateRemind;

	boolean isXimalaya = false;//是否来自喜马拉雅

	/**
	 * Kept so the result for request 313179085 can confirm the same dialog through the same
	 * callback.
	 */
	Dialog listenDialog;// 非wifi环境下的提示框
	DialogUtils.DialogCallback listenDialogCallback;
	Dialog dialog;

	/**
	 * Starts as null, so the first non-null status passed to updatePlayStatus always differs and
	 * is applied.
	 */
	PlayStatus playStatus;
	private View downloadView;// 下载view
	private View shareView;// 分享
	private View commentView;// 查看书评
	private View commentNumView;// 书评条数
	private String shareLink;// 分享的链接
	private String commentLink;// 查看书评的链接
	private View otherReadWay;//其它听书入口
	private LinearLayout otherWayGroup;//其它听书图标容器
	
	RankViewHolder[] rankViews;
	private ProgressBar loadingBar;// 正在加载
	BookShelfItemHelper.BookShelfItem bookShelfItem;

	/**
	 * Result of bindService; unbindVoiceService detaches and unbinds only when this is true.
	 */
	private boolean serviceBound;// 是否绑定了service
	VoiceControlCallback voiceService;// 播放控制
	VoiceServiceConnection serviceConnection;// service连接对象
	private NavigationBar navigationBar;// 标题栏
	VoiceMenuPopup menuPopup;// 菜单弹出层
	View mainBg;// 书籍封面背景
	View goText;// 背景图上的图书文字简介
	/**
	 * Held without the "_RL" suffix once setBookId runs; while it stays empty, loadBookInfo
	 * returns early and showChapterReward does nothing.
	 */
	String bookId = "";// 书籍ID
	IDrawablePullover imagePuller;

	private View.OnClickListener qualityClickListener = new QualityClickListener(this);
	private View.OnClickListener clockClickListener = new ClockClickListener(this);
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekChangeListener(this);
	
	/**
	 * Milliseconds passed to Utils.hasDebugFlags with the view id; onClick drops the click when
	 * that call returns false.
	 */
	private final int CLICK_INTERVAL = 1000;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realvoice);
		imagePuller = ImageLoader.getInstance();
		playStatus = null;
		// Must run before initViews and buildServiceBundle: initViews reads isXimalaya to pick the
		// menu and reward layout, and the bundle copies bookId and isXimalaya.
		handleIntent(getIntent());// 处理传递的参数
		initViews();// 初始化界面
		initQualityLabels();// 音质选项

		Bundle bundle = buildServiceBundle();
	
		// Raised before binding and loading so it covers both latch steps; onLoadStepDone hides
		// it.
		showWaiting(0);
		StatisticsHelper.onEvent(this, "970001", "有声_本地");
		
		serviceConnection = new VoiceServiceConnection(this);
		// The same bundle that started the service is passed to the bind call; onServiceBound
		// receives the control object through serviceConnection.
		serviceBound = ServiceBindHelper.getInstance().bindService(this, VoiceManagerService.class, bundle, serviceConnection, Context.BIND_AUTO_CREATE, true);
		// Skipped inside loadBookInfo when the id is empty; otherwise it reuses the indicator
		// already shown above.
		loadBookInfo();
	}

	/**
	 * Index shared by qualityIcons, qualityViews and qualityLabels, all in the order low, high,
	 * super, auto; it must stay within 0..3 or the lookups throw.
	 */
	int currentQuality = 0;// 从配置读取
	private int[] qualityIcons = new int[] { R.drawable.voice_type_lq, R.drawable.voice_type_hq, R.drawable.voice_type_sq, R.drawable.voice_type_au };
	TextView[] qualityViews = new TextView[4];// 四个音质选项
	/**
	 * Filled from R.array.voice_clock_items in initViews; that array may hold at most six entries.
	 */
	TextView[] clockViews = new TextView[6];// 六个定时时间选项
	private int[] qualityLabels = { R.string.voice_quality_item_lq, // 低品质
			R.string.voice_quality_item_hq, // 高品质
			R.string.voice_quality_item_sq, R.string.voice_quality_item_auto };
	
	
	
	/**
	 * CountDownLatch.countDown is a no-op at zero, so calls after both steps keep the count at 0
	 * and only repeat hideWaiting.
	 */
	final void onLoadStepDone() {
		loadLatch.countDown();
		if(loadLatch.getCount()==0){
			hideWaiting();
		}
	}
	
	/**
	 * Created with the activity instance, so every screen waits for exactly two countDown calls
	 * before the indicator goes.
	 */
	private CountDownLatch loadLatch = new CountDownLatch(2);

	/**
	 * 向3013接口提交书籍ID
	 */
	final void postBookId()
	{
		// Sends the bare book id to protocol 3013, passing null where loadBookInfo passes its
		// callback, so no reply is handled here.
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", bookId);
		String url = netWriter.url(3013);
		new DataPullover().pullNdData(DataPullover.Protocol.ACT, 3013, url, ProtocolData.BaseResponse.class, null, null, null, true);
	}

	@NonNull
	private Bundle buildServiceBundle()
	{
		// The from id is read from the launching intent and may be null when the extra is absent.
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_BOOK_ID, bookId);
		bundle.putBoolean(EXTRA_IS_XIMALAYA, isXimalaya);
		bundle.putString(EXTRA_FROM_ID, getIntent().getStringExtra(EXTRA_FROM_ID));

		//先启动服务
		Intent intent = new Intent(this, VoiceManagerService.class);
		intent.putExtras(bundle);
		// The service is started before binding, so under Android's rules it stays alive after
		// this screen unbinds until it is stopped.
		startService(intent);
		return bundle;
	}

	/**
	 * 解析Intent参数
	 * @param intent
	 */
	private void handleIntent(Intent intent)
	{
		Bundle bundle = intent.getExtras();
		// Each key is checked with containsKey, so a later intent from onNewIntent without it
		// keeps the earlier value.
		if (bundle != null && bundle.containsKey(EXTRA_BOOK_ID))
		{
			// An empty or null value still overwrites bookId here, because setBookId then returns
			// early without changing it again.
			bookId = intent.getStringExtra(EXTRA_BOOK_ID);
			// Strips the suffix, e.g. "123_RL" becomes "123".
			setBookId(bookId);
		}

		if (bundle != null && bundle.containsKey(EXTRA_IS_XIMALAYA))
		{
			isXimalaya = intent.getBooleanExtra(EXTRA_IS_XIMALAYA,false);
		}
		// Static flag shared with DialogUtils, refreshed on every intent.
		DialogUtils.isXimalaya = isXimalaya;
	}

	/**
	 * 选择质量
	 * 
	 * @param poi
	 */
	public void applyQuality(int poi)
	{
		// poi must be 0..3; the chosen quality icon replaces the right navigation-bar image, the
		// panel closes and the choice is saved in VoiceConfig.
		int resId = qualityIcons[poi];
		navigationBar.setUpRightViewBg(getResources().getDrawable(resId));
		qualityPanel.setVisibility(View.GONE);
		VoiceConfig.setQuality(poi);
	}

	/**
	 * 设置TextView显示内容
	 * 
	 * @param view
	 * @param value
	 */
	void setTextIfNotEmpty(TextView view, String value)
	{
		// Null or empty values leave the view's previous text in place.
		if (!TextUtils.isEmpty(value))
			view.setText(value);
	}

	/**
	 * 将时间(int型秒)转换为 00:00格式
	 * @param startSeconds
	 * @return
	 */
	public String getTimeStringFromSecond(int startSeconds)
	{
		StringBuffer startTimeTxt = new StringBuffer();
		// Keeps the position within the hour: 3725 becomes 125, giving 2 minutes and 5 seconds,
		// printed as "02:05".
		startSeconds %= 3600;
		int minutes = startSeconds / 60;
		startTimeTxt.append((minutes < 10 ? "0" : "") + minutes).append(":");

		int seconds = startSeconds % 60;
		startTimeTxt.append((seconds < 10 ? "0" : "") + seconds);

		return startTimeTxt.toString();
	}

	/**
	 * 加载封面
	 * @param coverurl
	 */
	public void loadBookCover(String coverurl)
	{
		// 书籍背景
		imagePuller.pullForViewBg(coverurl, R.drawable.default_detail_book_bg, 0, 0, 0, bookCover);

		// 书籍封面
		if (goText.getTag() != null)
			bookCover.setImageResource(R.drawable.voice_book_cover_selector);
		// The cover URL is pulled twice: once as background behind bookCover, once as a drawable
		// handed to CoverLoadCallback, with the default cover style resource as placeholder.
		imagePuller.pullDrawable(this, coverurl, BookCoverLayout.CoverStyle.getCoverResID(BookCoverLayout.CoverStyle.DEFAULT), 0, 0,
				new CoverLoadCallback(this));
	}
	
	/**
	 * 初始化视图
	 */
	public void initViews()
	{
		currentQuality = VoiceConfig.getQuality();
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setUpLeftBg(SkinManager.getInstance().getDrawable("btn_topbar_back_layer_selector"));
		navigationBar.setBarOpaque(0.0f, true);
		// The menu button and its popup exist only when isXimalaya is false.
		if(!isXimalaya){
			navigationBar.setUpRightViewBg(getResources().getDrawable(R.drawable.voice_menu_selector));
			navigationBar.setUpRightListener(new MenuClickListener(this));
		}
		
		// The panels take clicks themselves, so a tap on the panel area reaches onClick and hides
		// it.
		qualityPanel = findViewById(R.id.choice_quality_view);
		qualityPanel.setOnClickListener(this);
		clockPanel = findViewById(R.id.clock_view);
		clockPanel.setOnClickListener(this);
		
		mainBg = findViewById(R.id.main_bg);
		goText = findViewById(R.id.go_text);
		loadingBar = (ProgressBar) findViewById(R.id.loading);
		bookCover = (ImageView) findViewById(R.id.book_cover);
		bookCover.setOnClickListener(this);
		voiceSeek = (SeekBar) findViewById(R.id.voice_seek);
		voiceSeek.setOnSeekBarChangeListener(seekListener);
		
		bookNameView = (TextView) findViewById(R.id.book_name);
		bookAuthorView = (TextView) findViewById(R.id.book_author);
		bookAnchorView = (TextView) findViewById(R.id.book_anchor);
		bookCoinView = (TextView) findViewById(R.id.book_coin);
		bookStatusView = (TextView) findViewById(R.id.book_statu);
		bookDescView = (TextView) findViewById(R.id.book_desc);
		chapterNameView = (TextView) findViewById(R.id.chapter_name);
		currentPositionView = (TextView) findViewById(R.id.current_position);
		totalPositionView = (TextView) findViewById(R.id.total_position);
		contentView = (ImageView) findViewById(R.id.content);
		
		voicePreView = (TextView) findViewById(R.id.voice_pre);
		startView = (TextView) findViewById(R.id.start);
		voiceNextView = (TextView) findViewById(R.id.voice_next);
		clockButton = (TextView) findViewById(R.id.clock);
		clockButton.setOnClickListener(this);
		startView.setOnClickListener(this);
		voiceNextView.setOnClickListener(this);
		voicePreView.setOnClickListener(this);

		// 音质
		qualityViews[0] = (TextView) findViewById(R.id.voice_lq);
		qualityViews[1] = (TextView) findViewById(R.id.voice_hq);
		qualityViews[2] = (TextView) findViewById(R.id.voice_sq);
		qualityViews[3] = (TextView) findViewById(R.id.voice_auto);
		for (int index = 0; index < qualityViews.length; index++)
			qualityViews[index].setOnClickListener(qualityClickListener);

		currentQuality = VoiceConfig.getQuality();
		// Marks the saved quality; VoiceConfig.getQuality must return 0..3.
		qualityViews[currentQuality].setSelected(true);

		clockViews[0] = (TextView) findViewById(R.id.clock_10);
		clockViews[1] = (TextView) findViewById(R.id.clock_20);
		clockViews[2] = (TextView) findViewById(R.id.clock_30);
		clockViews[3] = (TextView) findViewById(R.id.clock_40);
		clockViews[4] = (TextView) findViewById(R.id.clock_60);
		clockViews[5] = (TextView) findViewById(R.id.clock_close);

		// 排行榜
		rankGroup = findViewById(R.id.rank_group);
		// Clock labels come from resources in slot order: 10, 20, 30, 40, 60 minutes, then close.
		String[] clockValues = getResources().getStringArray(R.array.voice_clock_items);
		for (int index = 0; index < clockValues.length; index++)
		{
			clockViews[index].setText(clockValues[index]);
			clockViews[index].setOnClickListener(clockClickListener);
		}

		contentView.setOnClickListener(new ContentClickListener(this));
		rewardButton = findViewById(R.id.reward);
		rewardButton.setOnClickListener(this);
		downloadView = findViewById(R.id.download);
		shareView = findViewById(R.id.share);
		commentView = findViewById(R.id.comment);
		commentNumView = findViewById(R.id.comment_num);
		commentView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		downloadView.setOnClickListener(this);
		
		rankGroup.setOnClickListener(this);
		
		findViewById(R.id.tv_reward).setOnClickListener(this);

		//喜马拉雅打赏入口
		if(isXimalaya){
			// Source-dependent reward entry: the single tv_reward button for isXimalaya, otherwise
			// the op_layout row.
			findViewById(R.id.tv_reward).setVisibility(View.VISIBLE);
			findViewById(R.id.op_layout).setVisibility(View.GONE);
		}else{
			findViewById(R.id.tv_reward).setVisibility(View.GONE);
			findViewById(R.id.op_layout).setVisibility(View.VISIBLE);
		}

		// Three avatar slots, filled in order by onRankInfoLoaded.
		rankViews = new RealVoiceActivity.RankViewHolder[3];
		rankViews[0] = new RealVoiceActivity.RankViewHolder(findViewById(R.id.rank_1));
		rankViews[1] = new RealVoiceActivity.RankViewHolder(findViewById(R.id.rank_2));
		rankViews[2] = new RealVoiceActivity.RankViewHolder(findViewById(R.id.rank_3));
		
		
		boolean configFlag = AppConfig.featureSwitch;
		// Container and group for extra listening icons, filled by onRankInfoLoaded.
		otherReadWay = find(R.id.other_read_way);
		otherWayGroup = (LinearLayout) find(R.id.other_way_group);

	}

	/**
	 * 初始化音质标签
	 */
	public void initQualityLabels()
	{
		// Labels are index-aligned with qualityViews, so both arrays must keep the same order.
		for (int index = 0; index < qualityViews.length; index++)
			qualityViews[index].setText(getString(qualityLabels[index]));
	}

	/**
	 * 隐藏闹铃面板
	 */
	public void hideClockPanel()
	{
		clockPanel.setVisibility(View.GONE);
	}

	/**
	 * 显示闹铃面板
	 */
	public void showClockPanel()
	{
		clockPanel.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(final View view)
	{
		// Drops repeated clicks on the same view within CLICK_INTERVAL.
		if(!Utils.hasDebugFlags(view.getId(), CLICK_INTERVAL))return;
		
		switch (view.getId())
		{
		case R.id.voice_pre:// 上一首
			if (voiceService != null)
				voiceService.previousChapter();
			break;
		case R.id.voice_next://下一首
			if (voiceService != null)
				voiceService.nextChapter();
			break;
		case R.id.start://播放/暂停
			if (voiceService == null)
				break;
			// True when the current audio already exists as a local file; any exception in
			// resolving it, such as a null URL, leaves it false.
			boolean downloadApk = false;
			try {
				String audioUrl = voiceService.getCurrentAudioUrl();
				String filePath = new VoicePathResolver(this).resolvePath(audioUrl);
				downloadApk = new File(filePath).exists();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The prompt appears only when playback is stopped, VoiceConfig still wants the prompt
			// for bookId plus suffix, the file is not local and free data is off;
			// ListenDialogCallback continues playback on confirm.
			if (!voiceService.isPlaying() && VoiceConfig.needNoWifiPrompt(bookId + BOOK_SUFFIX) && !downloadApk && !FreeDataManager.getInstance().isFreeDataActive() ) {
				listenDialog = DialogUtils.showListenDialog(this, R.string.voice_no_wifi_listener, R.string.cancel, R.string.continue_listener,listenDialogCallback = new ListenDialogCallback(this), null, bookId + BOOK_SUFFIX);
			} else {
				togglePlayback();
			}
			break;
		case R.id.clock:
			showClockPanel();
			break;
		case R.id.reward:
		case R.id.tv_reward:
			// Reward type 1 for ordinary books, 2 when isXimalaya is set.
			RewardGiftDialog giftDialog = new RewardGiftDialog(this,bookId,!isXimalaya?1:2);
			giftDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.download://下载
			if (voiceService != null)
				voiceService.startDownload();
			break;
		case R.id.share://分享
			if (voiceService == null)
				break;
			String fregmentTitleFormat = getResources().getString(R.string.changdu_share);
			String downloadLink = getResources().getString(R.string.app_name);
			// Share text is budgeted at 130 characters minus the title format and app name; with
			// lengths 10 and 4, at most 116 description characters remain, and the separators come
			// on top.
			int totalCount = fregmentTitleFormat.length() + downloadLink.length();
			String bookInstr = HtmlTextUtil.fromHtml(voiceService.getBookInfo().desc).toString();
			String info = "";
			// A longer description is cut to the budget and ends with "···@" and the app name; a
			// shorter one is kept whole and ends with "。@" and the app name.
			if(bookInstr.length() > (130 - totalCount)){
				info = fregmentTitleFormat + bookInstr.substring(0, (130 - totalCount)) + "···@" + downloadLink;
			}
			else
			{
				info = fregmentTitleFormat + bookInstr + "。@" + downloadLink;
			}

			ShareCallback listener = new ShareCallback(this);
			String useMini = "";
			ShareParams shareParams = new ShareParams();
			shareParams.setBookId(bookId);
			shareParams.setShareType(2);
			// A null or unparsable shareLink throws here and is caught, leaving useMini empty.
			try {
				Uri uri = Uri.parse(shareLink);
				useMini = uri.getQueryParameter("useMini");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// The extra share parameters go along only when the link carries a non-empty useMini
			// query value.
			ShareDownUpActivity.setShareContent(voiceService.getBookInfo().bookName, info, voiceService.getBookInfo().cover, shareLink, 0, TextUtils.isEmpty(useMini)?null:shareParams );
			ShareDownUpActivity.shareWithListener(this, listener);
			break;
		case R.id.rank_group:// 排行榜
			// Holds RewardRankLink, set by onRankInfoLoaded; an empty tag opens nothing.
			String linkStr = (String) rankGroup.getTag();
			if (!StringUtil.isEmpty(linkStr))
				executeNdAction(linkStr);
			break;
		case R.id.comment:
			if (!TextUtils.isEmpty(commentLink))
				executeNdAction(commentLink);
			// The badge is hidden after the tap, whether or not a comment link was present.
			if (commentNumView != null)
				commentNumView.setVisibility(View.GONE);
			break;
		case R.id.choice_quality_view:
			qualityPanel.setVisibility(View.GONE);
			break;
		case R.id.clock_view:
			hideClockPanel();
			break;
		case R.id.book_cover:// 书籍封面
			// goText's tag, when set, is the action opened by a cover tap; it also makes
			// loadBookCover show the selector image first.
			if (goText.getTag() != null)
				executeNdAction((String) goText.getTag());
			break;
		}
		
		
	}

	/**
	 * 跳转到购买听书
	 */
	public void openVoiceBuy()
	{
		// voiceService must be non-null here, since it is read without a check; the buy screen
		// gets the suffix-free id and the current chapter, and replies under REQUEST_VOICE_BUY.
		int sectionid = voiceService.getCurrentChapterIndex();
		VoiceBuyActivity.start(this ,REQUEST_VOICE_BUY, bookId.replace(BOOK_SUFFIX, ""), sectionid, getIntent().getStringExtra(EXTRA_FROM_ID));
	}
	
	/**
	 * 播放/暂停
	 */
	final void togglePlayback()
	{
		if (voiceService != null){
			voiceService.togglePlay();
		}
	}

	@Override
	protected void onDestroy()
	{
		unbindVoiceService();

		// Unbinding comes first so the service drops this screen's callback; the service is
		// released only when idle, so ongoing playback outlives the screen.
		if (voiceService != null && !voiceService.isPlaying()){
			voiceService.release();
		}

		serviceCallback = null;
		super.onDestroy();
	}

	/**
	 * Handed to the service in onServiceBound and cleared in unbindVoiceService and onDestroy.
	 */
	VoiceControlCallback.ViewCallback serviceCallback = new VoiceViewCallback(this);

	/**
	 * The service is bound (or gone, with null): the screen takes its commands and hands it the
	 * view callback. Binding is the second of the two load steps.
	 */
	public void onServiceBound(VoiceControlCallback control)
	{
		// A null control clears voiceService and does not count as a load step.
		voiceService = control;
		if (control != null)
		{
			control.setViewCallback(serviceCallback);
			onLoadStepDone();
		}
	}

	/**
	 * 上个下个同时更新
	 * @param ispre 
	 * @param isnext 
	 */
	void updatePrevNextState(boolean ispre, boolean isnext)
	{
		// Each flag goes straight to setViewsEnabled for its button.
		if (ispre){
			setViewsEnabled(true, voicePreView);
		}else{
			setViewsEnabled(false, voicePreView);
		}
		if (isnext){
			setViewsEnabled(true, voiceNextView);
		}else{
			setViewsEnabled(false, voiceNextView);
		}
	}
	
	/**
	 * 设置上一首下一首是否能点击
	 * @param isSelected
	 * @param views
	 */
	public void setViewsEnabled(boolean isSelected, View... views) {
		// True disables each view and dims its background to alpha 125; false enables it at 255.
		// Each view must have a background drawable, since it is used without a null check.
		for (View view : views) {
			Drawable drawable = view.getBackground();
			view.setEnabled(!isSelected);
			if (isSelected) {
				drawable.setAlpha(125);
			} else {
				drawable.setAlpha(255);
			}

		}
	}

	/**
	 * 当前播放的状态
	 * 
	 * @param status
	 */
	void updatePlayStatus(PlayStatus status)
	{
		// Repeating the current status returns early, so backgrounds and visibility are not reset.
		if(status == playStatus){
			//状态未变化时不处理
			return;
		}
		playStatus = status;
		if (startView != null)
		{
			switch (playStatus)
			{
			case start:
				startView.setBackgroundResource(R.drawable.voice_start_selector);
				break;
			case pause:
				startView.setBackgroundResource(R.drawable.voice_pause_selector);
				break;
			}
			// Loading shows the progress bar in place of the button; start and pause show the
			// button.
			if (playStatus != PlayStatus.loadding)
			{
				loadingBar.setVisibility(View.GONE);
				startView.setVisibility(View.VISIBLE);
			}
			else
			{
				startView.setVisibility(View.GONE);
				loadingBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 与服务解除绑定
	 */
	private void unbindVoiceService()
	{
		if (serviceBound)
		{
			// Clearing the callback before unbinding stops the service from calling into this
			// screen afterwards.
			if (voiceService != null)
				voiceService.setViewCallback((VoiceControlCallback.ViewCallback) null);
			ServiceBindHelper.getInstance().unbindService(getApplicationContext(), VoiceManagerService.class, serviceConnection, false);
		}
	}

	/**
	 * One avatar slot of the reward rank: a circular head image with a white 1-pixel border and a
	 * rank badge; bindRank uses badge 1 for rank 1, badge 2 for rank 2 and badge 3 for any other
	 * rank.
	 */
	static class RankViewHolder
	{
		RoundImageView headImage;
		View rankBadge;
		View rootView;
		IDrawablePullover imageLoader = ImageLoader.getInstance();

		public RankViewHolder(View rootView)
		{
			headImage = (RoundImageView) rootView.findViewById(R.id.img_head);
			headImage.setCircle(true);
			headImage.setBorderWidth(1);
			headImage.setBorderColor(headImage.getContext().getResources().getColor(R.color.white));
			rankBadge = rootView.findViewById(R.id.rank);
			this.rootView = rootView;
		}

		public void bindRank(String url, int rank)
		{
			imageLoader.pullForImageView(url, R.drawable.default_avatar, headImage);
			if (1 == rank)
			{
				rankBadge.setBackgroundResource(R.drawable.voice_rank_1);
			}
			else if (2 == rank)
			{
				rankBadge.setBackgroundResource(R.drawable.voice_rank_2);
			}
			else
			{
				rankBadge.setBackgroundResource(R.drawable.voice_rank_3);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// This request is handled before the RESULT_OK check: the stored dialog is confirmed only
		// on OK, and the callback is cleared in every case so a later result cannot confirm it
		// again.
		if (requestCode == 313179085)
		{
			if (resultCode == RESULT_OK && listenDialogCallback != null)
			{
				listenDialogCallback.onConfirm(listenDialog);
			}
			listenDialogCallback = null;
			return;
		}
		if (resultCode!=RESULT_OK)
		{
			return;
		}
		
			switch (requestCode)
			{
			case REQUEST_VOICE_BUY:
				// Reopens the contents by clicking the contents button; with no button, it opens
				// the category screen directly when the service is bound.
				if (contentView != null)
					contentView.performClick();
				else 
				if (voiceService != null)//未初始化时直接打开目录页
					VoiceBookCategoryActivity.start(this,bookId, voiceService.getCurrentChapterIndex(),voiceService.getBookInfo().cover, voiceService.getBookInfo().bookName,isXimalaya);
				break;
			case REQUEST_SELECT_CHAPTER:
				// data must be non-null here, since it is read without a check.
				Serializable info = data.getSerializableExtra("selectChapter");
				if (data.getBooleanExtra(EXTRA_CONTENT_BUY, false))
				{
					// A buy request from the contents triggers the download button, or opens the
					// buy screen when that view is absent.
					if (downloadView != null)
						downloadView.performClick();
					else 
						if (voiceService != null)
							openVoiceBuy();
					return;
				}
				if (info instanceof ProtocolData.Response_1009_PandaChapterInfoForBinary)
				{
					ProtocolData.Response_1009_PandaChapterInfoForBinary chapterInfo = (ProtocolData.Response_1009_PandaChapterInfoForBinary) info;
					try
					{
						if(voiceService != null){
					// Choosing a different chapter makes the service apply it; choosing the
					// current one toggles play. Any Throwable from the index conversion or the
					// service calls is caught and printed.
					if (voiceService.getCurrentChapterIndex() != Integer.valueOf(chapterInfo.index))
					{
						voiceService.applyChapterInfo(chapterInfo);
					}
					else
					{
						voiceService.togglePlay();
					}
						}
					}
					catch (Throwable e)
					{
						e.printStackTrace();
					}

				}
				break;
			}
	}

	/**
	 * 显示用户打赏列表
	 */
	public void showChapterReward(View v)
	{
		// No reward list for an empty id or "0".
		if (TextUtils.isEmpty(bookId) || "0".equals(bookId))
			return;
		Intent intent = new Intent(this, DeatilRewardActivity.class);
		intent.putExtra("bookId", bookId);
		
		// The reward button adds is_voice; the tv_reward button adds type 1 instead.
		if(v.getId() == R.id.reward){
			intent.putExtra("is_voice", true);
		}else
		if(v.getId() == R.id.tv_reward){
			intent.putExtra("type", 1);//type 表示从喜马拉雅过来打赏
		}
		startActivity(intent);
	}

	/**
	 * 显示金额不足的提示界面
	 * @param amount，根据接口
	 */
	public void showNotEnoughMoney(String amount) {
		// Nobody is signed in: the login comes first.
		if (UserSession.getCurrentUser() == null) {
			startActivity(new Intent(this, UserLoginActivity.class));
			return;
		}
		// need is parsed from amount, so a null or non-numeric amount throws
		// NumberFormatException; balances come from the signed-in user.
		ResultMessage data = new ResultMessage(-12, "10011", mContext.getString(R.string.money_not_enough));
		data.money = UserSession.getCurrentUser().getMoney();
		data.giftMoney = UserSession.getCurrentUser().getGiftMoney();
		data.need = Integer.valueOf(amount);
		data.needConfirm = false;
		RechargePopup.getInstance().showPopup(this, ImageLoader.getInstance(), data, new RechargeCallback(this), true);
	}

	@Override
	public void finish()
	{
		if (bookShelfItem == null){
			// Shelf entries are stored under the suffixed id, so the lookup uses bookId plus
			// "_RL".
			bookShelfItem = BookShelfItemHelper.findBookShelfItem(bookId + BOOK_SUFFIX, isXimalaya);
		}
		// A shelved book gets its read time stamped, the shelf is flagged for refresh and the
		// screen closes; otherwise a dialog offers to add it, with ExitDialogCallback handling the
		// choice.
		if (bookShelfItem != null)
		{
			if (bookShelfItem != null){
				BookShelfItemHelper.updateReadTime(System.currentTimeMillis(),
						getDBBookId(),bookShelfItem.absolutePath);
			}
			
			Utils.addUpdateFlag(Utils.Update.BookShelf);
			exitActivity();
		}
		else
		{
			ConfirmDialog confirmDialog = new ConfirmDialog(this, R.string.hite_humoral, R.string.hint_exit_bookshelf_tip, R.string.cancel, R.string.join_the_bookshelf);
			confirmDialog.show();
			confirmDialog.setConfirmListener(new ExitDialogCallback(this));
		}
	}
	
	/**
	 * Closes without the shelf check done in finish.
	 */
	public void exitActivity(){
		super.finish();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Lifecycle forwarding lets the service know when this screen is hidden or shown again.
		if (voiceService != null)
			voiceService.onViewStop();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (voiceService != null)
			voiceService.onViewStart();
	}

	/**
	 * 设置bookid，兼容_RL
	 * 
	 * @param id
	 */
	public void setBookId(String id)
	{
		if (TextUtils.isEmpty(id))
			return;
		// replaceAll reads the suffix as a regex; "_RL" has no special characters, so every
		// literal occurrence is removed, e.g. "45_RL" becomes "45".
		id = id.replaceAll(BOOK_SUFFIX, "");
		bookId = id;
	}
	
	public String getDBBookId(){
		// Database and shelf key, e.g. "45" gives "45_RL".
		return bookId+BOOK_SUFFIX;
	}
	
	@Override
	public void onBackPressed()
	{
		// Back first closes an open panel, quality before clock, and only then leaves through the
		// normal path.
		if (qualityPanel.getVisibility() == View.VISIBLE)
		{
			qualityPanel.setVisibility(View.GONE);
		}
		else if (clockPanel.getVisibility() == View.VISIBLE)
		{
			clockPanel.setVisibility(View.GONE);
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Local fields update first, then the same intent goes to the bound service.
		handleIntent(intent);
		if(voiceService != null){
			voiceService.handleIntent(intent);
		}
	}

	public void finishActivityNow() {
		super.finish();
	}
	
	/**
	 * 处理排行榜、评论条数、分享链接及其它听书图标
	 * **/
	public void onRankInfoLoaded(ProtocolData.Response_111 response){
		// A null response changes nothing.
		if (response != null)
		{
			if (response.RwardRankInfo == null || response.RwardRankInfo.isEmpty())
			{
				rankGroup.setVisibility(View.GONE);
			}
			else
			{
				rankGroup.setVisibility(View.VISIBLE);

				// The link is stored on the group so a tap in onClick can open it.
				rankGroup.setTag(response.RewardRankLink);
				// Up to three entries fill the slots in order; slots beyond the list size keep
				// their earlier visibility.
				if (response.RwardRankInfo.size() > 0)
				{
					rankViews[0].rootView.setVisibility(View.VISIBLE);
					rankViews[0].bindRank(response.RwardRankInfo.get(0).HeadImg, 1);
				}

				if (response.RwardRankInfo.size() > 1)
				{
					rankViews[1].rootView.setVisibility(View.VISIBLE);
					rankViews[1].bindRank(response.RwardRankInfo.get(1).HeadImg, 2);
				}

				if (response.RwardRankInfo.size() > 2)
				{
					rankViews[2].rootView.setVisibility(View.VISIBLE);
					rankViews[2].bindRank(response.RwardRankInfo.get(2).HeadImg, 3);
				}
			}

			hasUpdateRemind = response.HasUpdateRemind == 1;

			if (!TextUtils.isEmpty(response.CommentNum))
			{
				TextView commentNumView = (TextView) findViewById(R.id.comment_num);
				commentNumView.setText(response.CommentNum);
				// One-character counts such as "7" use the single badge background; longer ones
				// such as "12" use the wider one.
				if (response.CommentNum.length() > 1)
				{
					CompatHelper.setBackground(commentNumView,mContext.getResources().getDrawable(R.drawable.book_detail_comment_count_bg));
				}
				else
				{
					CompatHelper.setBackground(commentNumView, mContext.getResources().getDrawable(R.drawable.book_detail_comment_count_single));
				}
			}
			shareLink = response.ShareLink;
			commentLink = response.CommentLink;

			if (response.jumpIcons != null && response.jumpIcons.size() > 0) {
				otherReadWay.setVisibility(View.VISIBLE);
				// Clearing first keeps a repeated response from doubling the icons.
				otherWayGroup.removeAllViews();
				for (ProtocolData.Response_111_JumpIcon jumpIcon : response.jumpIcons) {
					otherWayGroup.addView(createJumpIconView(jumpIcon));
				}
			}
		}
	}
	
	/**
	 * 创建其它听书图标
	 * **/
	private View createJumpIconView(ProtocolData.Response_111_JumpIcon jumpIcon) {
		ImageView iconImage = new ImageView(this);
		// Each icon is 55 by 25 dp with 10 dp right padding, so icons in the group stay spaced.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(Utils.dpToPxInt(55), Utils.dpToPxInt(25));
		iconImage.setLayoutParams(lp);
		imagePuller.pullForImageView(jumpIcon.icon,iconImage);
		iconImage.setPadding(0, 0, Utils.dpToPxInt(10), 0);
		// The link rides on the view's tag for JumpIconClickListener.
		iconImage.setTag(jumpIcon.link);
		iconImage.setOnClickListener(new JumpIconClickListener(this));
		return iconImage;
	}

	/**
	 * 请求书籍信息
	 */
	public void loadBookInfo(){
		DataPullover dataPullover = new DataPullover();
		// An empty id after stripping ends the call before any waiting indicator or request.
		String readId = bookId.replace(BOOK_SUFFIX, "");
		if(TextUtils.isEmpty(readId)){
			return;
		}
		// Shows the indicator only if one is not already up, so the one from onCreate is reused.
		if (!isWaiting())
			showWaiting(0);
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", readId);
		String url = netWriter.url(111);
		dataPullover.pullNdData(DataPullover.Protocol.ACT, 111, url,
				ProtocolData.Response_111.class, null, null, new BookInfoCallback(this), true);
	}

	@Override
	public boolean onFlingExitExcute() {
		return false;
	}
	
	/**
	 * Menu popup holding the suffix-free book id and the update flag. Its update item shows the
	 * flag as its selected state and toggles it through SoftwareInfoHandler; the free-data item
	 * follows FreeDataManager and is handled by BookPayInfoHandler.
	 */
	static class VoiceMenuPopup extends PopupWindow
	{
		boolean updateFlag;
		String bookId;
		View freeMobileView;

		public VoiceMenuPopup(Context context, String bookId, boolean updateFlag)
		{
			super(context);
			this.bookId = bookId.replace(BOOK_SUFFIX, "");
			this.updateFlag = updateFlag;
			View contentView = LayoutInflater.from(context).inflate(R.layout.voice_menu_layout, null);
			setContentView(contentView);
			setFocusable(true);
			setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setAnimationStyle(R.style.popwin_bottom_anim);
			// Together with focusable and outside-touchable, the popup gets a background drawable
			// and closes on outside taps.
			setBackgroundDrawable(new BitmapDrawable());
			setOutsideTouchable(true);

			View updateView = contentView.findViewById(R.id.update);
			updateView.setOnClickListener(new SoftwareInfoHandler(this));
			updateView.setSelected(updateFlag);

			freeMobileView = contentView.findViewById(R.id.free_mobile_data);
			freeMobileView.setOnClickListener(new BookPayInfoHandler(this));
			refreshFreeMobileData();
		}
		
		/**
		 * 设置更新状态
		 */
		public void toggleUpdate(final View view)
		{
			
			// Sends the opposite of updateFlag: true sends 0, false sends 1.
			final int updateState = updateFlag ? 0 : 1;

			NetWriter netWriter = new NetWriter();
			netWriter.append("BookIDS", bookId);
			netWriter.append("StateType", updateState);
			// Protocol 70006 takes the ids under "BookIDS"; PandaCoinHandler gets the popup and
			// the tapped view.
			String url = netWriter.url(70006);

			new DataPullover().pullNdData(DataPullover.Protocol.ACT, 70006, url,ProtocolData.BaseResponse.class, null, null, 
					new PandaCoinHandler(this,view), true);
		}
		
		/**
		 * 设置移动流量状态
		 */
		public void refreshFreeMobileData()
		{
			// The item is shown only when free data is available and marked selected when it is
			// enabled.
			freeMobileView.setVisibility(FreeDataManager.getInstance().isFreeDataAvailable()?View.VISIBLE:View.GONE);
			freeMobileView.setSelected(FreeDataManager.getInstance().isFreeDataEnabled());
		}
	}
}
