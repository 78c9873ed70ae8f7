package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookplayer.ListenPanel;
import com.tormelin.bookplayer.ListenPanelCallback;
import com.tormelin.bookread.text.textpanel.BookStateHolder;
import com.tormelin.bookread.text.textpanel.ChapterErrorReporter;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelController;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.DownloadTaskDb;
import com.tormelin.bugs.BugReporter;
import com.tormelin.changdulib.reader.AsyncLoader;
import com.tormelin.changdulib.reader.TextFileEntry;
import com.tormelin.common.AutoScroller;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.FullscreenHelper;
import com.tormelin.common.MenuBackground;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.view.DragGridView;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.widget.PagedView.PagedView;
import com.tormelin.common.widget.dialog.CustomDialog;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.paragraphmark.ParagraphMarkPopup;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.setting.SchemeItem;
import com.tormelin.share.ShareCallback;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.TimeCounter;
import com.tormelin.util.Utils;
import com.tormelin.util.progress.ProgressHelper;
import com.tormelin.zone.chapterdownload.ChapterAdvancer;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;

import java.io.File;
import java.io.FileFilter;
import java.util.HashSet;
import java.util.Timer;

/**
 * Reader screen for text books. It also receives progress callbacks through
 * ProgressHelper.ProgressListener.
 */
public class TextViewerActivity extends ViewerActivity implements ProgressHelper.ProgressListener {

	/**
	 * Mutable box for a flag. A local captured by a lambda or inner class must be effectively
	 * final, so callbacks change the value inside this object instead.
	 */
	class BooleanHolder {
		public boolean value;

		BooleanHolder(boolean value) {
			this.value = value;
		}
	}

	/** Accepts files whose name has one of the text file endings. */
	public class TextFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			// Only the name string is checked, so a directory whose name has a text ending is
			// accepted too.
			if (TextViewerActivity.this.matchesFileEnding(file.getName(), R.array.fileEndingText)) {
				return true;
			}
			return false;
		}
	}

	public static final int ERROR_CODE_NEG12 = -12;
	/**
	 * Request codes from 100001 to 100017 are split between the public and private constants. Keep
	 * each one distinct so that results from different screens are not confused.
	 */
	public static final int REQUEST_LOGIN = 100006;
	public static final int CHAPTER_REQUEST_CODE = 100007;
	public static final int REQUEST_SHARE = 100008;
	public static final int REQUEST_COMMENT = 100009;
	public static final int REQUEST_REWARD = 100010;
	public static final int REQUEST_CATALOG = 100011;
	public static final int REQUEST_BOOKMARK = 100012;
	public static final int REQUEST_CODE_BOOK_CHANGE = 100014;
	public static final int REQUEST_CODE_THREE = 100015;
	public static final int REQUEST_CODE_FOUR = 100017;
	public static final int LEVEL_ONE = 1;
	public static final int LEVEL_TWO = 2;
	public static final int LEVEL_THREE = 3;
	public static final int LEVEL_FOUR = 4;
	public static final int LEVEL_FIVE = 5;
	public static final int MAX_TEXT_ROWS = 6;
	public static final int LEVEL_SEVEN = 7;
	public static final int STATE_SCROLL = 8;
	public static final int LEVEL_NINE = 9;
	public static final int STATE_AUTO_TURN = 10;
	public static final short MAX_SETTING_COUNT = 15;
	public static final int DEFAULT_SCHEME_INDEX = 1;
	/**
	 * MODE_SCROLL, MODE_TWO, ALT_TWO, CODE_TWO and CODE_TWO_2 all equal 2. At most one of them can
	 * appear as a case label in the same switch, or it will not compile.
	 */
	public static final int MODE_SCROLL = 2;
	public static final int MODE_TWO = 2;
	public static final long CLICK_DELAY_MS = 3000L;
	public static final String BUTTON_ID_KEY = "ButtonId";
	public static final int ALT_TWO = 2;
	public static final int BOTTOM_PANEL_TAG = 3;
	/**
	 * Static, so one value is shared by every instance of this activity and keeps its value after
	 * an instance is destroyed.
	 */
	public static boolean enableFlag = true;
	public static final String MARK_BOOK_ID_KEY = "markBookId";
	public static final String CHAPTER_INDEX_KEY = "chapterIndex";
	public static final String CHAPTER_NAME_KEY = "chapterName";
	public static final String FILE_PATH_KEY = "filepath";
	/**
	 * The first %s goes before the query string and the second after bookid=. String.format(fmt,
	 * "a", "b") gives "ndaction:readuserdo(a?actionid=40019&bookid=b,34)". Swapping the arguments
	 * puts the book id in the wrong place.
	 */
	public static final String READ_USER_DO_URL_FORMAT = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
	public static final String LISTEN_BOOK_KEY = "listen_book";
	/**
	 * Static and shared across instances. It stays null until something assigns it.
	 */
	public static Bundle autoScrollBundle = null;
	public static final String SHARE_PACKAGE = "com.umeng.share";
	public static final int ACTION_CODE_CONTENTS = 1237;
	public static final int ACTION_CODE_JUMP = 1238;
	/**
	 * This is a compile-time false constant, so javac drops any code guarded by if (DEBUG_LOG).
	 */
	static final boolean DEBUG_LOG = false;
	private static final int CODE_456 = 456;
	private static final int CODE_457 = 457;
	private static final int CODE_458 = 458;
	private static final int CODE_460 = 460;
	private static final int CODE_462 = 462;
	private static final int CODE_5698 = 5698;
	private static final int CODE_1236 = 1236;
	private static final int CODE_100 = 100;
	private static final int CODE_101 = 101;
	private static final int CODE_231 = 231;
	private static final int CODE_232 = 232;
	private static final int CODE_ZERO = 0;
	private static final int CODE_100001 = 100001;
	private static final int CODE_100002 = 100002;
	private static final int CODE_100003 = 100003;
	public static final int CODE_1239 = 1239;
	private static final int CODE_100004 = 100004;
	private static final int CODE_100005 = 100005;
	private static final int CODE_100013 = 100013;
	private static final int CODE_100016 = 100016;
	private static final int CODE_3326 = 3326;
	private static final int CODE_500 = 500;
	/**
	 * This equals CODE_ZERO, and CODE_ONE_2 equals CODE_ONE, so these pairs cannot tell two
	 * outcomes apart.
	 */
	private static final int CODE_ZERO_2 = 0;
	private static final int CODE_ONE = 1;
	private static final int CODE_MINUS_ONE = -1;
	private static final long INTERVAL_MS = 200L;
	private static final int CODE_TWO = 2;
	public static final int ACTION_CODE_SETTING = 1240;
	private static final long TIMEOUT_MS = 2000L;
	public static final int CODE_989 = 989;
	public static final int CODE_MINUS_1001 = -1001;
	private static final int MODE_ZERO = 0;
	private static final int MODE_ONE = 1;
	/**
	 * Not final and static, so a reassignment affects every instance.
	 */
	private static String webBookTimerTag = "web_book_timer";
	private static final int CODE_4301 = 4301;
	private static final int CODE_4302 = 4302;
	public static final int CODE_5 = 5;
	public static final int CODE_ONE_2 = 1;
	public static final int CODE_TEN = 10;
	public static final int CODE_ELEVEN = 11;
	public static final int DIALOG_AUDIO_BUSY = 111;
	public static final int CODE_112 = 112;
	public static final int CODE_MINUS_5 = -5;
	public static final int CODE_MINUS_1 = -1;
	public static final int CODE_TWO_2 = 2;
	public static final int CODE_MINUS_2 = -2;
	public static final int CODE_THREE = 3;
	public static final int CODE_MINUS_3 = -3;
	public static final int COUNT_FOUR = 4;
	public static final int CODE_MINUS_4 = -4;
	/**
	 * This has the same value as MAX_TEXT_ROWS, and COUNT_NINE has the same value as LEVEL_NINE.
	 * Comparing against either name of a pair matches the other as well.
	 */
	public static final int STATE_STOPPED = 6;
	public static final int CODE_MINUS_6 = -6;
	public static final int CODE_MINUS_8 = -8;
	public static final int COUNT_NINE = 9;
	public static final int READ_MODE_ALT = 12;
	public static final int CONFIG_CODE = AppConfig.configCode;
	public static final String CONFIG_NAME = AppConfig.configName;

	public ButtonBroadcastReceiver buttonReceiver;
	public ReadPhoneReceiver readPhoneReceiver;
	public boolean autoScrolling;
	public int autoPlaybookMode;
	public long lastKeyTime2;
	NavigationBar navigationBar;
	LinearLayout bottomGroup;
	private FrameLayout rootFrame;
	ReadTimeTracker chapterHolder;
	boolean pendingRefresh;
	private View topBar;
	private PagedView pagedView;
	private TextView titleText;
	private TextView subtitleText;
	private ReaderMenuManager menuManager;
	CustomDialog loadingDialog;
	StatePanelView statePanelView;
	StateBannerView stateBannerView;
	private TextPanelController textPanelController;
	boolean bannerVisible;
	private View settingPanel;
	private Button forwardButton;
	private Button backwardButton;
	PopupWindow menuPopup;
	PopupWindow settingPopup;
	PopupWindow morePopup;
	private CustomDialog confirmDialog;
	ChapterErrorReporter errorReporter;
	private Button fontButton;
	private Button lightingButton;
	private Button moreSettingButton;
	private AutoScroller autoScroller;
	BrightnessRegulator brightnessRegulator;
	FullscreenHelper fullscreenHelper;
	private String bookId;
	ShareCallback shareListener;
	int pageIndex;
	private BugReporter bugReporter;
	private ChapterDownloader chapterDownloader;
	private BookmarkManager bookmarkManager;
	ReadProgressSaver progressSaver;
	private ParagraphMarkPopup paragraphMarkPanel;
	private ViewGroup adParent;
	private View adFillView;
	private Runnable timerTask;
	private Runnable timerTask2;
	private float progressPercent;
	private Button chapterButton;
	private ImageView settingIconView;
	private ImageView lightnessMinView;
	private ImageView lightnessMaxView;
	private TextView fontMinText;
	private TextView fontAddView;
	TextView progressText;
	SeekBar brightnessSeekBar;
	boolean seekTracking;
	MenuBackground menuBackground;
	boolean fromBookshelf;
	private DragGridView bottomGridView;
	private Timer readTimer;
	private Timer autoScrollTimer;
	DataPullover dataPullover;
	private LinearLayout toolBottomLayout;
	private LinearLayout rootLinearLayout;
	int chapterCount;
	private String bookName;
	private BroadcastReceiver broadcastReceiver;
	HorizontalScrollView horizontalScroll;
	int scrollOffset;
	private EarphoneChangeBroadcastReceiver earphoneReceiver;
	ChapterBuyDialogs.ActionCallback chapterBuyHelper;
	AsyncLoader bookFile = null;
	AsyncLoader chapterLoader = null;
	TextDraw textDraw = null;
	private RelativeLayout rootRelativeLayout = null;
	private int retryCount = 0;
	long lastPosition = 0L;
	/**
	 * volatile makes a write on one thread visible to reads on other threads without locking. A
	 * check followed by a set is still not atomic.
	 */
	volatile boolean loading = false;
	SeekBar fontSeekBar = null;
	EditText jumpEdit = null;
	Dialog jumpDialog = null;
	/**
	 * This runs in the field initializer, before any lifecycle callback. DbManager must therefore
	 * be usable as soon as the activity object is created.
	 */
	private DownloadTaskDb bookDb = DbManager.getDownloadTaskDb();
	private View searchView = null;
	TextView searchResultText = null;
	View searchPanel = null;
	View searchBar = null;
	private View searchClearView = null;
	View searchNextView = null;
	private Button searchButton = null;
	EditText searchEdit = null;
	private float touchStartY = 0.0F;
	private Animation topInAnimation = null;
	private Animation topOutAnimation = null;
	private Animation bottomInAnimation = null;
	private Animation bottomOutAnimation = null;
	File bookFilePath = null;
	private Animation fadeInAnimation = null;
	private Animation fadeOutAnimation = null;
	private boolean firstResume = true;
	private View guideView = null;
	private View maskView = null;
	private String lastChapterName = null;
	boolean canTurnPage = true;
	boolean pageTurning = false;
	String filePath = null;
	TextFileEntry bookSession = null;
	boolean isOnlineBook = false;
	int chapterIndex = 0;
	boolean chapterChanged = false;
	boolean reopening = false;
	private boolean backingFlag = false;
	private boolean loadingFlag = false;
	long readStartTime = 0L;
	private Bundle savedBundle = null;
	private Bundle restoreBundle = null;
	long openTime = 0L;
	String chapterUrl = null;
	int viewWidth = 0;
	int viewHeight = 0;
	private int lastOrientation = -1;
	boolean searching = false;
	private long lastBackTime = 0L;
	private boolean paused = false;
	private LinearLayout.LayoutParams bannerLayoutParams = null;
	boolean listenMode = false;
	ListenPanel listenPanel = null;
	public int lastKeyTime = 0;
	/**
	 * menuVisible and pageMode are boxed. Assigning null to either makes every later unboxing read
	 * throw NullPointerException.
	 */
	Boolean menuVisible = false;
	BookStateHolder bookStateHolder = null;
	private long lastSaveTime = 0L;
	/**
	 * -1 in both bounds stands for no selected range. hasSelection is kept separately.
	 */
	int selectionStart = -1;
	int selectionEnd = -1;
	boolean hasSelection = false;
	private boolean chapterLoaded = false;
	/**
	 * Adding an index that is already present leaves the set unchanged. The set has no
	 * synchronization of its own.
	 */
	HashSet<Integer> loadedChapters = new HashSet<>();
	private TimeCounter timeCounter = new TimeCounter();
	public boolean needReload = false;
	private boolean destroyed = false;
	/**
	 * Fixed sizes of four and three slots. Any index outside them throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public TextView[] chapterNameViews = new TextView[4];
	private View[] dividerViews = new View[3];
	boolean showBanner = true;
	boolean downloading = false;
	boolean firstDraw = true;
	String siteId = null;
	String siteName = null;
	Boolean pageMode = true;
	private String shareUrl = null;
	/**
	 * The resource is read when the activity is instantiated, before onCreate, so the app
	 * resources must already be reachable then.
	 */
	private String shareTitle = ResourceUtil.getString(R.string.share_title);
	private String shareContent = null;
	private String shareImagePath = null;
	private String chapterId = null;
	private String chapterTitle = null;
	boolean showStatePanel = true;
	private int pendingAction = -1;
	/**
	 * These helpers get this while the activity is still being constructed. They may keep the
	 * reference, but every view field above is still null at this point.
	 */
	private TextPanelController.Callback textPanelCallback = new TextPanelCallback(this);
	ServiceConnection serviceConnection = new ReaderServiceConnection(this);
	ViewerEvents viewerEvents = new ViewerEventsImpl(this);
	DataPullListener<ProtocolData.Response_30010> chapterInfoCallback = new ChapterInfoCallback(this);
	private View.OnClickListener titleClickListener = new TitleClickListener(this);
	private View.OnClickListener backClickListener = new BackClickListener(this);
	Handler messageHandler = new MessageHandler(this);
	DialogInterface.OnClickListener dialogClickListener = new DialogClickListener(this);
	Handler loadHandler = new LoadHandler(this);
	View.OnClickListener menuClickListener = new MenuClickListener(this);
	private View.OnClickListener catalogClickListener = new CatalogClickListener(this);
	private View.OnClickListener bookmarkClickListener = new BookmarkClickListener(this);
	private View.OnClickListener settingClickListener = new SettingClickListener(this);
	private View.OnClickListener nightModeClickListener = new NightModeClickListener(this);
	/**
	 * One dip is rounded to whole pixels before doubling, so the result is always even. For
	 * example, 2 px per dip gives 4.
	 */
	int twoDipSize = Utils.dipToPx(1.0F) * 2;
	/**
	 * Worked example: if one dip rounds to 1 px this is 60 / ((1 - 1)^2 + 1) = 60. At 2 px it is
	 * 60 / (1 + 1) = 30, at 3 px it is 60 / (4 + 1) = 12, and at 4 px it is 60 / (9 + 1) = 6. The
	 * int cast truncates, so the value falls quickly as density grows. It is computed once per
	 * instance and not updated afterwards.
	 */
	int densityFactor = (int) (60.0 / (Math.pow(Utils.dipToPx(1.0F) - 1, 2.0) + 1.0));
	private SeekBar.OnSeekBarChangeListener fontSeekBarListener = new FontSeekBarListener(this);
	Handler progressHandler = new ProgressHandler(this);
	TextWatcher searchTextWatcher = new SearchTextWatcher(this);
	private View.OnClickListener prevChapterClickListener = new PrevChapterClickListener(this);
	private View.OnClickListener nextChapterClickListener = new NextChapterClickListener(this);
	private View.OnClickListener fontSizeClickListener = new FontSizeClickListener(this);
	private View.OnClickListener brightnessClickListener = new BrightnessClickListener(this);
	public Handler uiHandler = new UiHandler(this);
	Handler drawFinishHandler = new DrawFinishHandler(this);
	private Handler adjustScrollHandler = new AdjustScrollHandler(this);
	Handler chapterHandler = new ChapterHandler(this);
	Handler downloadHandler = new DownloadHandler(this);
	private Handler timerHandler = new TimerHandler(this);
	Handler toastHandler = new ToastHandler(this);
	private View.OnTouchListener touchListener = new ReaderTouchListener(this);
	Handler payHandler = new PayHandler(this);
	private ChapterAdvancer.Callback chapterAdvanceCallback = new ChapterAdvanceCallback(this);
	Handler refreshHandler = new RefreshHandler(this);
	private BrightnessRegulator.Listener brightnessListener = new BrightnessListener(this);
	private AutoScroller.Listener autoScrollListener = new AutoScrollListener(this);
	private FullscreenHelper.Listener fullscreenListener = new FullscreenListener(this);
	ListenPanelCallback listenPanelCallback = new ListenPanelCallbackImpl(this);
	private PagedView.Listener pageListener = new PageListener(this);
	private View.OnClickListener shareClickListener = new ShareClickListener(this);
	private View.OnClickListener commentClickListener = new CommentClickListener(this);
	private View.OnClickListener downloadClickListener = new DownloadClickListener(this);
	private View.OnClickListener listenClickListener = new ListenClickListener(this);
	int selectedScheme = 0;
	boolean schemeChanged = false;
	private boolean schemeEditing = false;
	private int schemePage = 0;
	Handler schemeHandler = new SchemeHandler(this);
	GridView schemeGrid = null;
	private int fileCount = 0;
	private File[] textFiles = null;
	private SchemeItem[] schemeItems = null;
	private SchemeItem[] dayScheme = null;
	private SchemeItem[] nightScheme = null;
	private Drawable[] schemeDrawables = null;
	private Drawable[] dayDrawables = null;
	private Drawable[] nightDrawables = null;
	private SchemeAdapter schemeAdapter = null;
	boolean schemeFirstShow = true;
	private SchemeItem[] customScheme = null;
	private SchemeItem[] defaultScheme = null;
	boolean schemeDeleting = false;
	boolean canScrollTool = true;
	private View.OnClickListener schemeClickListener = new SchemeClickListener(this);
	private View.OnLongClickListener schemeLongClickListener = new SchemeLongClickListener(this);
	AdapterView.OnItemLongClickListener gridItemLongClickListener = new GridItemLongClickListener(this);
	AdapterView.OnItemClickListener gridItemClickListener = new GridItemClickListener(this);
	private View.OnClickListener typefaceClickListener = new TypefaceClickListener(this);
	private View.OnClickListener lineSpaceClickListener = new LineSpaceClickListener(this);
	private View.OnClickListener pageTurnClickListener = new PageTurnClickListener(this);
	private View.OnClickListener orientationClickListener = new OrientationClickListener(this);
	private View.OnClickListener restoreClickListener = new RestoreClickListener(this);
	private SeekBar.OnSeekBarChangeListener textSizeSeekListener = new TextSizeSeekListener(this);
	private SeekBar.OnSeekBarChangeListener brightnessSeekListener = new BrightnessSeekListener(this);
	private View.OnClickListener autoScrollClickListener = new AutoScrollClickListener(this);
	private View.OnClickListener speedUpClickListener = new SpeedUpClickListener(this);
	private View.OnClickListener speedDownClickListener = new SpeedDownClickListener(this);
	private View.OnClickListener exitAutoScrollClickListener = new ExitAutoScrollClickListener(this);
	private View.OnClickListener readModeClickListener = new ReadModeClickListener(this);
	private ReadPhoneReceiver.Listener phoneStateListener = new PhoneStateListener(this);
	private EarphoneChangeBroadcastReceiver.Listener earphoneListener = new EarphoneListener(this);
	View.OnClickListener moreClickListener = new MoreClickListener(this);
	private View.OnClickListener rewardClickListener = new RewardClickListener(this);

	@Override
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.text_view;
	}
}
