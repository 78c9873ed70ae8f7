/*
 * Hosts the home screen: a group of tabbed child screens (shelf, store, finder, last read) shown
 * inside one panel, plus a side drawer with the user header, a shortcut grid and a topic menu.
 * onCreate checks the launching intent first and may finish at once. It then builds the drawer and
 * tabs, applies online config overrides to static settings, and starts network pulls through one
 * shared DataPullover whose listeners report back into methods such as applyLoginState and
 * applyTopics. The static sInstance lets other code reach the live home screen; it is set in
 * onCreate and cleared in onDestroy. Key and touch dispatch route back, menu and drawer gestures
 * by the current child screen. One-shot flags in the "needshop" preferences are consumed in
 * onResume to jump to the store or the shelf.
 */
package com.tormelin.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.ActivityAnnotations;
import com.tormelin.AppConfig;
import com.tormelin.AppConfig2;
import com.tormelin.AppConfig3;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.Bootstrap;
import com.tormelin.FeedbackHelper;
import com.tormelin.R;
import com.tormelin.ReadMetaHandler;
import com.tormelin.StartupHelper;
import com.tormelin.StatisticsHelper;
import com.tormelin.bookshelf.BookCountTask;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfPaths;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bugs.BugReporter;
import com.tormelin.changdulib.parser.ndb.PageBook;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.circle.CircleAccountActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.CoverDrawable;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.guide.WizardHelper;
import com.tormelin.common.view.TabGroup;
import com.tormelin.download.DownloadManager;
import com.tormelin.favorite.FavoritesActivity;
import com.tormelin.finder.FindActivity;
import com.tormelin.floating.ActivityFloatController;
import com.tormelin.floating.SignFloatingView;
import com.tormelin.floating.VoiceFloatView;
import com.tormelin.home.newmenu.HeadGridLinearLayout;
import com.tormelin.home.newmenu.HeadMenuLinearLayout;
import com.tormelin.lib.netreader.ChargeRegionUtils;
import com.tormelin.layout.LayoutListenerRegistry;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.os.CompatHelper;
import com.tormelin.popup.PopupAdvertise;
import com.tormelin.realvoice.receiver.RequestPlayStateReceiver;
import com.tormelin.setting.SettingAll;
import com.tormelin.sign.SignActivity;
import com.tormelin.skin.SkinManager;
import com.tormelin.tips.TipsBuilder;
import com.tormelin.tips.TipsDialog;
import com.tormelin.tips.TipsType;
import com.tormelin.tracker.ActionTracker;
import com.tormelin.util.CompressedFileOpener;
import com.tormelin.util.DeviceInfo;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.SwipeGestureListener;
import com.tormelin.util.Utils;
import com.tormelin.webbook.WebBookDownManager;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.chapterdownload.PurchaseInfoCache;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.MetaDetail;
import com.tormelin.zone.personal.MetaDetailActivity;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.personal.MyCommentActivity;
import com.tormelin.zone.search.SearchActivity;
import com.tormelin.zone.sessionmanage.AccountUtils;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionDao;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.tormelin.zone.sessionmanage.task.LoadSessionTask;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.ZoneConfig;
import com.ralmetix.app.PayManager;
import com.ralmetix.protocol.base.CommonConfig;
import com.ralmetix.util.NetworkUtil;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Drawer grid taps arrive through onItemClick, and the instance registers itself with
 * LayoutListenerRegistry in onCreate and unregisters in onDestroy.
 */
public class Changdu extends AbstractActivityGroup implements HeadGridLinearLayout.HeadGridListener {


    static final String TAG = "Changdu";
    public static final String ACCOUNT_KEY = "account";
    private static final int MSG_SELECT_SHELF_TAB = 1101;
    private static final int MSG_CLOSE_DRAWER = 1102;
    private static final int MSG_SHOW_WIZARD = 1103;
    private static final int MSG_RESTART = 1104;
    private static final int MSG_REFRESH_BADGE = 1105;
    private static final int REQUEST_META_DETAIL = 1000;
    private static final int REQUEST_BIND_PHONE = 11100;
    /**
     * Shares the value 1000 with REQUEST_META_DETAIL, so results of the message screen started
     * from onItemClick position 3 are handled by the REQUEST_ITEM branch of onActivityResult.
     */
    private static final int REQUEST_ITEM = 1000;
    private static final int REQUEST_EDIT_PROFILE = 9;
    /**
     * Used both as the saved-state key for the selected tab and as the bundle key that tells
     * BookStoreActivity whether the group was restored.
     */
    private static String KEY_TAB_INDEX = "tab_index";
    /**
     * Serves as both the preferences file name and the key inside it for the stored badge count.
     */
    private static String KEY_MSG_COUNT = "cur_msg_count";
    public static final String EXTRA_INTENT_URL = "intent_url";
    private static final int MSG_LOAD_MENU = 10001;
    /**
     * Delay before DelayedStartTask is posted on the decor view in onCreate.
     */
    protected static final long SPLASH_DELAY_MS = 3000;
    private static boolean sInitDone;
    private static final int MSG_RETRY_USER = 10000;
    public static final String URL_BOOK_SHOP = "BOOK_SHOP";
    public static final String KEY_LAST_VERSION_URL = "lastVersionUrl";
    @SuppressWarnings("unused")
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;

    public static final int LIMIT_TEN = 10;
    public static final int VALUE_23 = 23;
    public static final int VALUE_110 = 110;
    public static final int VALUE_THREE = 3;
    public static final int VALUE_8701 = 8701;
    public static final int VALUE_2000 = 2000;
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int VALUE_3310 = 3310;
    public static final int VALUE_3311 = 3311;
    public static final int VALUE_ONE = 1;
    /**
     * Login screens launched from onItemClick use this code, and a RESULT_OK reply refreshes the
     * drawer header.
     */
    public static final int REQUEST_LOGIN = 1100;

    /**
     * Written as true in onSaveInstanceState and read back into alreadyCreated when the group is
     * recreated from saved state.
     */
    public static String KEY_ALREADY_CREATED = "changdu_already_created";
    private static final String sStartupFileName = AppConfig.startupFileName;
    /**
     * Computed when the class loads, so ApplicationInit.appContext must already be set by then or
     * class loading fails.
     */
    public static final String HIDE_PACKAGE = ApplicationInit.appContext.getPackageName() + ".hide";

    public static boolean SHOW_ON_START = true;
    public static int sRunCount;
    public static boolean sUserChecked;
    public static boolean alreadyCreated;
    public static TextView sTitleView;
    /**
     * Set in onCreate and nulled in onDestroy, so static helpers such as refreshUserInfo do
     * nothing while no home screen is alive.
     */
    public static Changdu sInstance;
    /** Broadcast by scrolling lists so that the floating views settle to the edge. */
    public static final String ACTION_FLOAT_SETTLE = "com.tormelin.home.ACTION_FLOAT_SETTLE";
    /**
     * Both aliases hold the same action string as ACTION_FLOAT_SETTLE, so receivers of any of the
     * three names get the same broadcasts.
     */
    public static final String ACTION_LIST_SCROLL = ACTION_FLOAT_SETTLE;
    public static final String ACTION_BOOKSHELF_SCROLL = ACTION_FLOAT_SETTLE;
    /** 3 once the sign float has been shown; 2 once today's sign-in is known. */
    public static int signFloatState;
    public static int signState;
    /** False while the shelf wizard covers the home screen: the drawer gesture is off. */
    public static boolean gestureEnabled = true;
    /** The shelf's start ad is offered once a run. */
    public static boolean adShown;

    /**
     * Drawable loader for the avatar, taken from ImageLoader in onCreate and fully released in
     * onDestroy.
     */
    private IDrawablePullover avatarPuller;
    private ViewGroup panelContainer;
    DrawerLayout drawerLayout;
    HeadMenuLinearLayout headMenu;
    HeadGridLinearLayout headGrid;
    private View menuView;
    boolean drawerReady;
    private LinearLayout menuContainer;
    private DataPullover dataPullover;
    TabGroup tabGroup;
    long startTime;
    /**
     * True only when the version string is non-blank and BookShelfPaths reports no shelf data yet.
     */
    boolean needWelcome;
    private boolean restored;
    private CoverDrawable avatarCover;
    private CoverDrawable editIconDrawable;
    View panelNameView;
    /**
     * Volatile because it is read from callbacks such as SignCallback.onError; it is nulled after
     * release in onDestroy.
     */
    volatile PullHelper pullHelper;
    int avatarHeight;
    /**
     * Time of the first back press of an exit attempt; 0 means no attempt is pending.
     */
    private long lastBackTime;

    /**
     * The two flags are always opposites, both derived from whether the version string is blank.
     */
    private boolean hasVersionFlag;
    private boolean isAppStoreFlag;
    /**
     * Counts MSG_RETRY_USER attempts; scheduleRetry stops at 3, and checkSession sets it to 3
     * directly once a session exists so no more retries are queued.
     */
    private int retryCount;
    PopupAdvertise popupAd;
    AdvChecker homeHelper;
    SharedPreferences circleprefs;
    private SwipeGestureListener swipeListener;
    SignFloatingView panelController;
    private ActivityFloatController signAdapter;
    VoiceFloatView promptController;

    PopupWindow checkPopup;
    ImageView signButton;
    boolean isAppStoreTab;
    UserHeaderHolder menuHeader;
    private GestureDetector gestureDetector;
    private UserMessageChecker sessionHelper;
    BugReporter bugReporter;
    /**
     * Declared before the index fields below because their initializers call indexOfTab on this
     * array in declaration order.
     */
    int tabIds[] = ResourceUtil.getIntArray(R.array.changdu_tabs_ids);
    int tabIdsStore[] = ResourceUtil.getIntArray(R.array.changdu_tabs_ids_3);
    int tabIdsDefault[] = ResourceUtil.getIntArray(R.array.changdu_tabs_ids);
    /**
     * Each index is the position of its tab id in tabIds, or 0 when the id is absent; setTabIds
     * recomputes all four after the array is swapped.
     */
    int shelfTabId = indexOfTab(R.id.changdu_tab_book_shelf);
    int storeTabId = indexOfTab(R.id.changdu_tab_book_store);
    private int finderTabId = indexOfTab(R.id.changdu_tab_finder);
    int lastReadTabId = indexOfTab(R.id.changdu_tab_last_read);
    /**
     * Only a starting value; onCreate replaces it with the stored last visited page or the saved
     * index.
     */
    int currentTab = shelfTabId;

    /**
     * URL from the launching or new intent; openStartTarget consumes it and sets it back to null.
     */
    String pendingUrl = null;
    boolean hasPendingUrl = false;
    int pendingTabIndex = -9874;
    boolean drawerBackEnabled = false;
    /**
     * True once avatarBitmap holds a bitmap created here, which is the only case in which this
     * class recycles it.
     */
    boolean hasCachedBitmap = false;
    boolean isUserLoggedIn = false;
    /**
     * Alpha values for the "+N" label fade; showAddNumAnimation resets them to 0 and 255 before
     * each run.
     */
    int animAlpha = 0;
    int animMaxAlpha = 0xff;
    boolean needStoreRefresh = false;
    boolean hasUnreadComment = false;
    private boolean needSignIn = false;
    private boolean hasNewFans = false;
    boolean circleHint = true;
    private final String circleKey = "CIRCLE";
    private final String appStoreKey = "isAppStore";
    /**
     * In-memory copy of the count kept in the KEY_MSG_COUNT preferences.
     */
    private int badgeCount = 0;
    boolean isFirstStart = true;
    private boolean pageReady = false;
    private WindowManager windowManager = null;
    /**
     * False after onResume has consumed a showshop or showshelf flag; onStackChanged then skips
     * its tab sync so the forced tab is not overwritten.
     */
    private boolean shelfVisible = true;

    TextView addNumView;
    /**
     * All three timers are canceled and nulled in onDestroy.
     */
    Timer timerB;
    Timer timerA;
    Timer timerC;
    /**
     * Target values for the gift-book and coin count animations, computed as current header value
     * plus the gift.
     */
    int bookCount;
    int coinCount;
    Bitmap avatarBitmap;
    private View menuHeaderView;
    View userPanelView;
    private ImageView phoneBindView;

    /**
     * Each helper object below receives this instance and is created during field initialization,
     * so all exist before onCreate runs.
     */
    private SwipeGestureListener.SwipeCallback swipeCallback = new HomeSwipeCallback(this);
    private PullHelper.LayoutCallback layoutCallback = new PullLayoutCallback(this);
    private PullHelper.StateCallback layoutStateCallback = new PullStateCallback(this);
    private Handler startupHandler = new NonEmptyParamHandler(this);
    Handler msgHandler = new PhoneContentHandler(this);
    Handler pauseHandler = new HomeRefreshHandler(this);
    private DrawerLayout.DrawerListener drawerListener = new HomeDrawerListener(this);
    private WizardHelper.WizardCallback wizardCallback = new ShelfWizardListener(this);
    private Handler retryHandler = new HomeMessageHandler(this);
    private TabGroup.TabChangeListener tabChangeListener = new HomeTabPrepareListener(this);
    private TabGroup.ClickAgainListener tabClickAgain = new HomeTabClickListener(this);
    AtomicInteger counter = new AtomicInteger(0);
    private DataPullListener<ProtocolData.GetUserInfoResponse> userInfoCallback = new UserInfoListener(this);
    private DataPullListener<ProtocolData.Response_40054> recommendCallback = new RecommendBooksListener(this);
    private View.OnClickListener menuClickListener = new MenuClickListener(this);
    private DataPullListener<ProtocolData.TopicQuickResponse> topicCallback = new TopicQuickListener(this);
    Handler handlerA = new IncrementHandler(this);
    Handler handlerB = new FadeOutHandler(this);
    Handler handlerC = new ShareResultHandler(this);

    /**
     * Linear scan that returns the first position holding the id. Example: with tabIds {shelf,
     * store, finder}, the finder id gives 2, while an id not in the array gives 0, the same as the
     * first tab.
     */
    public int indexOfTab(int id) {
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == id) {
                return i;
            }
        }
        return 0;
    }

    @SuppressWarnings("resource")
    private void ensureSdcardFile() {
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        File sdcardAPKFile = new File(sdcardPath + File.separator + sStartupFileName);
        if (!sdcardAPKFile.isFile()) {
            try {
                sdcardAPKFile.createNewFile();
            } catch (Exception e) {
            }
        }
    }

    /**
     * MSG_SHOW_WIZARD is one of the codes that handleMessage maps to the delayed shelf wizard.
     */
    public void sendShelfMessage() {
        if (msgHandler != null) {
            msgHandler.sendEmptyMessage(MSG_SHOW_WIZARD);
        }
    }

    /**
     * Returns false only for exactly the BookShelfActivity class name; an empty or null name and
     * every other name give true.
     */
    protected boolean removeActivityName(String fcName) {
        if (TextUtils.isEmpty(fcName) || !BookShelfActivity.class.getName().equals(fcName)) {
            return true;
        }
        return false;
    }

    @Override
    protected ViewGroup createContainer() {
        return panelContainer;
    }

    /**
     * The detector feeds dispatchTouchEvent, which opens the drawer when the shelf is showing and
     * the gesture listener reports a match.
     */
    public void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new DrawerGestureListener(this));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        int index = shelfTabId;
        if (tabGroup != null) {
            tabGroup.getSelectedTabIndex();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns true only when it actually closed the drawer, so callers can treat the event as
     * consumed.
     */
    boolean closeDrawerIfOpen() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(menuView)) {
            drawerLayout.closeDrawer(menuView);
            return true;
        }

        return false;
    }

    /**
     * Needs initMainViews to have set menuView and initDrawer to have set drawerLayout.
     */
    private boolean openDrawer() {
        drawerLayout.openDrawer(menuView);
        return true;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (tabGroup == null) {
            return true;
        }

        if (closeDrawerIfOpen())
            return true;

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These steps run before super.onCreate, so they must not depend on anything the activity
        // group creates.
        Utils.setSuspendingCampaign(false, null, null, 0);
        badgeCount = loadBadgeCount();
        swipeListener = new SwipeGestureListener(this, swipeCallback);
        ReadMetaHandler.launchTime = startTime = System.currentTimeMillis();
        lastBackTime = 0;
        sInstance = this;
        Utils.hideNavigationBarForModel(getWindow().getDecorView());
        // The same version string drives three flags: hasVersionFlag is true when it is non-blank,
        // while isAppStoreFlag and isAppStore are true when it is blank.
        hasVersionFlag = !StringUtil.isBlank(getString(R.string.version));
        isAppStoreFlag = StringUtil.isBlank(getString(R.string.version));
        boolean isAppStore = StringUtil.isBlank(getString(R.string.version));

        // Example: a non-blank version string and no existing shelf paths give true, so
        // needWelcome is set; a blank version string always gives false.
        boolean isSandManAPP = !StringUtil.isBlank(getString(R.string.version))
                && !BookShelfPaths.exists(this);
        needWelcome = isSandManAPP;

        Utils.enableHardwareAccel(getWindow());
        super.onCreate(savedInstanceState);
        Bootstrap.onHomeCreate(this);
        // Created before handleExternalLink because that method pulls book data through it.
        dataPullover = new DataPullover();
        LayoutListenerRegistry.getInstance(ApplicationInit.appContext).setListener(this);
        // handleExternalLink returns true when the intent flags match one of its relaunch
        // patterns; onCreate then finishes and skips all further setup.
        if (handleExternalLink()) {
            finish();
            return;
        }

        handleViewIntent();
        isFirstStart = ApplicationInit.isFirstInstall;
        pendingUrl = getIntent().getStringExtra(EXTRA_INTENT_URL);
        setContentView(R.layout.layout_shell);

        SmartBarUtils.setTranslucentStatus(this, true);

        // 如果有smartbar，就隐藏掉。
        if (SmartBarUtils.hasSmartBar())
            SmartBarUtils.hideActionBarByActivity(this);
        // Must run before initPreferencesAndTabs and PopupHeightCalculator, which use drawerLayout
        // and the drawer's views.
        initDrawer();

        SharedPreferences sp = getSharedPreferences("setting", 0);

        // The stored page index defaults to 0; restored saved state overrides it below.
        currentTab = sp.getInt("lastVisitPage", 0);

        if (savedInstanceState != null) {
            alreadyCreated = savedInstanceState.getBoolean(KEY_ALREADY_CREATED, false);

            // Bundle.getInt without a default gives 0 when the key is missing. Restoring onto the
            // last-read tab falls back to the shelf and resets the stored page to 0.
            currentTab = savedInstanceState.getInt(KEY_TAB_INDEX);
            if (currentTab == lastReadTabId) {
                currentTab = shelfTabId;
                sp.edit().putInt("lastVisitPage", 0).commit();
            }

            restored = true;
        }

        avatarPuller = ImageLoader.getDrawablePullover();
        retryCount = 0;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bundle.getBoolean("isFromRabbitMq", false);
        }

        // Loads circleprefs before building the main views, because initMainViews reads the
        // app-store tab flag from those preferences.
        initPreferencesAndTabs();

        // startupHandler gets message 0 after 100 ms, after the views built above exist.
        startupHandler.sendEmptyMessageDelayed(0, 100);
        ensureSdcardFile();
        // The SignCallback shows tips only when the version string is non-blank, the opposite of
        // isAppStore.
        ZoneConfig.loadConfig(dataPullover, hasVersionFlag, new SignCallback(!isAppStore));
        ChargeRegionUtils.updateTaiwanRegionFlag();

        // Both Exception and Error are caught so a failure in activation reporting or feedback
        // sync cannot abort onCreate.
        try {
            StatisticsHelper.reportActivation(this);
            // 获取反馈信息
            FeedbackHelper.syncReplies(this);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        applyOnlineConfigs();

        StartupHelper.init(this);

        // DelayedStartTask runs SPLASH_DELAY_MS (3000 ms) after creation, on the UI thread through
        // the decor view.
        getWindow().getDecorView().postDelayed(new DelayedStartTask(this), SPLASH_DELAY_MS);
        NotificationManager manager = (NotificationManager) getSystemService("notification");
        manager.cancel(LayoutListenerRegistry.NOTIFICATION_ID);

        Bootstrap.onHomeReady();

        // Runs only when this is not the first launch after install; dataPullover is recreated if
        // it was released.
        if (!isFirstStart) {
            String url = new NetWriter().url(50016);
            if (dataPullover == null) {
                dataPullover = new DataPullover();
            }

            dataPullover.pullNdData(DataPullover.Protocol.ACT, 50016, url, ProtocolData.BaseResponse.class, null, null, new FirstStartCallback(this), true);
        }
        promptController = new PopupHeightCalculator(this, this, drawerLayout, pullHelper);

        initGestureDetector();

        initBugReporter();

        // The app link is handled before the privacy dialog is offered, and the tips task is
        // queued one second later through msgHandler.
        AppLinkHandler.handleIntent(this, getIntent());
        PrivacyDialog.showPrivacyDialog(this);

        sessionHelper = new UserMessageChecker();
        msgHandler.postDelayed(new TipsTask(this), 1000);
    }

    /**
     * For a VIEW intent whose query has showshop equal to "1" after trimming, it stores the
     * one-shot showshop flag that onResume consumes. Example: "?showshop= 1 " sets it;
     * "?showshop=0" or a missing parameter leaves it unset.
     */
    private void handleViewIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String startShop = uri.getQueryParameter("showshop");
                if (!TextUtils.isEmpty(startShop) && "1".equalsIgnoreCase(startShop.trim())) {
                    SharedPreferences.Editor editor = ApplicationInit.appContext.getSharedPreferences("needshop", 0).edit();
                    editor.putBoolean("showshop", true);
                    editor.commit();
                }
            }
        }
    }

    private void onUserInfoIgnored(ProtocolData.GetUserInfoResponse response) {
    }

    /**
     * Passes a cache path so the listener can be served stored data as well as the network reply.
     */
    public void requestNoticeData() {
        if (dataPullover != null) {
            String urlGet = new NetWriter().url(3009);
            String cache = dataPullover.getCachePath(DataPullover.Protocol.QT, 3009, null, null, ProtocolData.Response_3009.class);
            dataPullover.pullNdData(DataPullover.Protocol.QT, 3009, urlGet, ProtocolData.Response_3009.class, null, cache, new NoticeListener(this), true);
        }
    }

    /**
     * Packet handling is delegated to PacketHandler with this instance as context.
     */
    void handlePacket(ProtocolData.PacketData response) {
        PacketHandler.handle(this, response);
    }

    private void initBugReporter() {
        bugReporter = new BugReporter(this);
        bugReporter.setCallback(new BugRestartCallback(this));
    }

    /**
     * Each key overrides its static setting only when the returned value is non-empty, so an
     * absent key keeps the built-in default.
     */
    private void applyOnlineConfigs() {
        String value = OnlineConfigAgent.getInstance().getConfigParams(this, "api_req_urls");
        if (!TextUtils.isEmpty(value)) {
            AppConfig2.apiReqUrls = value;
        }

        value = OnlineConfigAgent.getInstance().getConfigParams(this, "mpay_req_url_https");
        if (!TextUtils.isEmpty(value)) {
            CommonConfig.mpayReqUrl = value;
            // Derived URLs are rebuilt from the new base. Example: a base of "B" gives paySdkUrl
            // "B/paysdk.ashx".
            CommonConfig.paySdkUrl = CommonConfig.mpayReqUrl + "/paysdk.ashx";
            CommonConfig.paySdkUrlFormat = CommonConfig.mpayReqUrl + "/paysdk.ashx?MerchantID=%d&AppID=%d&ParserVer=%s&Ver=%s&SessionID=%s&DynamicAppKey=%s&Sign=%s";
        }

        value = OnlineConfigAgent.getInstance().getConfigParams(this, "softupdate_req_url_new");
        if (!TextUtils.isEmpty(value)) {
            AppConfig2.upgradeBaseUrl = value;
            AppConfig2.appUpdateUrl = AppConfig2.upgradeBaseUrl + "/UpdaterService/ResUpdater/request.ashx?domain=checkbookupdate";
        }

        value = OnlineConfigAgent.getInstance().getConfigParams(this, "img_req_url");
        if (!TextUtils.isEmpty(value)) {
            AppConfig2.imgBaseUrl = value;
            // Example: img_req_url "X" yields viaFlyApkUrl "X/resource/ViaFly.apk" and
            // smileyImageZipUrl "X/resource/smiley_image.zip".
            AppConfig2.viaFlyApkUrl = AppConfig2.imgBaseUrl + "/resource/ViaFly.apk";
            AppConfig2.smileyImageZipUrl = AppConfig2.imgBaseUrl + "/resource/smiley_image.zip";
        }

        value = OnlineConfigAgent.getInstance().getConfigParams(this, "feedback_url");
        if (!TextUtils.isEmpty(value)) {
            AppConfig.feedbackUrl = value;
        }

        value = OnlineConfigAgent.getInstance().getConfigParams(this, "find_tab_url_new");
        if (!TextUtils.isEmpty(value)) {
            AppConfig2.cachedStringBb = value;
        }

        value = OnlineConfigAgent.getInstance().getConfigParams(this, "lazy_find_book_url");
        if (!TextUtils.isEmpty(value)) {
            AppConfig2.lazyBookUrl = value;
        }

        value = OnlineConfigAgent.getInstance().getConfigParams(this, "commission_recharge");
        if (!TextUtils.isEmpty(value)) {
            CircleAccountActivity.commissionRecharge = value;
        }

        value = OnlineConfigAgent.getInstance().getConfigParams(this, "commission_traffic");
        if (!TextUtils.isEmpty(value)) {
            CircleAccountActivity.commissionTraffic = value;
        }

        value = OnlineConfigAgent.getInstance().getConfigParams(this, "show_prise_chapter_dis");
        if (!TextUtils.isEmpty(value)) {
            // A value that is not an integer leaves the previous discount setting in place; the
            // exception is only printed.
            try {
                AppConfig2.showPriseChapterDiscount = Integer.valueOf(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        value = OnlineConfigAgent.getInstance().getConfigParams(this, "coin_pay_tip");
        if (!TextUtils.isEmpty(value)) {
            CommonConfig.coinPayTip = value;
        }

        value = OnlineConfigAgent.getInstance().getConfigParams(this, "share_base_url");
        if (!TextUtils.isEmpty(value)) {
            AppConfig2.shareBaseUrl = value;
        }

        // the store's online novels, kept where SynopsisHelper reads them
        value = OnlineConfigAgent.getInstance().getConfigParams(this, "online_ndl_bookid");
        if (!TextUtils.isEmpty(value)) {
            getSharedPreferences("onlineData", MODE_PRIVATE).edit().putString("online_ndl_bookid", value).commit();
        }
    }

    /**
     * Creates the sign floating view lazily, anchored on the drawer's panel_main view, and hands
     * it popupAd, which stays null until initPopupAd has created it. The activity controller is
     * attached again on every call before the response's activities are set.
     */
    private void applyUserInfoActivities(ProtocolData.GetUserInfoResponse response) {
        if (panelController == null) {
            panelController = new SignFloatingView(this, drawerLayout.findViewById(R.id.panel_main), popupAd);
        }
        if (signAdapter == null) {
            signAdapter = new ActivityFloatController(this);
        }

        signAdapter.attach(panelController);
        signAdapter.setActivityInfos(response.activities);
    }

    private void dismissPanel() {
        if (panelController != null) {
            panelController.dismiss();
        }
    }

    /**
     * Reads the status bar height through reflection on the platform's internal dimension class;
     * any failure, such as a missing class or field, leaves the result at 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (Integer) field.get(o);
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void hidePanel() {
        setPanelVisible(false);
    }

    /**
     * true calls showSign and false calls hideView; with no panelController yet, nothing happens.
     */
    private void setPanelVisible(boolean visible) {
        if (panelController != null) {
            if (visible) {
                panelController.showSign();
            } else {
                panelController.hideView();
            }
        }
    }

    private void refreshPanel() {
        if (panelController != null) {
            panelController.reloadImage();
        }
    }

    /**
     * drawerReady starts false on every call; the listener assigned here receives the drawer's
     * open and close events.
     */
    private void initDrawer() {
        drawerReady = false;
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerLayout.setDrawerListener(drawerListener);
    }

    /**
     * Widens the left edge zone in which a drag opens the drawer by reflecting into DrawerLayout's
     * left drag helper. The new size is the larger of the current edge and the given share of the
     * screen width, so it never shrinks. Example: edge 40 px, width 1080 px, share 0.1 gives
     * max(40, 108) = 108 px. Reflection failures are logged and the edge stays unchanged.
     */
    public static void setDrawerEdgeSize(Activity activity, DrawerLayout drawerLayout, float displayWidthPercentage) {
        if (activity == null || drawerLayout == null)
            return;

        try {
            Field mDragger = drawerLayout.getClass().getDeclaredField("mLeftDragger");
            mDragger.setAccessible(true);
            ViewDragHelper draggerObj = (ViewDragHelper) mDragger.get(drawerLayout);

            Field mEdgeSize = draggerObj.getClass().getDeclaredField("mEdgeSize");
            mEdgeSize.setAccessible(true);
            int edge = mEdgeSize.getInt(draggerObj);

            final int displayWidth = Utils.getScreenSize()[0];
            mEdgeSize.setInt(draggerObj, Math.max(edge, (int) (displayWidth * displayWidthPercentage)));
        } catch (NoSuchFieldException e) {
            Logger.error(e);
        } catch (IllegalArgumentException e) {
            Logger.error(e);
            Logger.error(e);
        } catch (IllegalAccessException e) {
            Logger.error(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionTracker.onResume();

        ActionTracker.flush();
        // The clipboard is examined on every resume, so a copied content code is picked up when
        // the user returns to the app.
        checkClipboardCode();
        // The shelf wizard is queued only when cached books exist, the shelf wizard is not already
        // due, the current child screen is marked as a wizard host, and the drawer is closed.
        if (CompressedFileOpener.hasCachedBooks() && !WizardHelper.shouldShow(WizardHelper.Wizard.shelf)
                && getCurrentActivity() != null
                && getCurrentActivity().getClass().isAnnotationPresent(ActivityAnnotations.WizardHost.class)
                && !drawerLayout.isDrawerOpen(menuView)) {
            sendShelfMessage();
        }
        // With no child screen running, the shelf tab is selected so the panel is not left empty.
        if ((getCurrentActivity() == null) && tabGroup != null) {
            tabGroup.setSelectedTabIndex(shelfTabId, false);
        }

        Bootstrap.onHomeResume();

        if (signAdapter != null) {
            signAdapter.updateFloatView();
        }

        // The showshop flag is cleared before acting on it, so each request switches to the store
        // only once; the other screens are finished and ShowShopTask is posted so the switch runs
        // after the current layout pass.
        if (shouldShowStoreTab()) {
            setShowShop(false);
            shelfVisible = false;
            closeDrawerIfOpen();
            finishOtherActivities();
            if (tabGroup != null) {
                tabGroup.post(new ShowShopTask(this));
            }
        } else {
            shelfVisible = true;
        }

        // Same one-shot handling for showshelf. This check only clears shelfVisible, so it stays
        // false when either flag was set; onStackChanged then skips its tab sync.
        if (shouldShowShelf()) {
            Logger.error("==========================\u8fdbgetShowShelf\u5224\u65ad");
            setShowShelf(false);
            shelfVisible = false;
            closeDrawerIfOpen();
            finishOtherActivities();
            if (tabGroup != null) {
                tabGroup.setSelectedTabIndex(0);
            }
        }
        if (promptController != null) {
            promptController.showIfNeeded();
        }

        RequestPlayStateReceiver.requestPlayState(this);
    }

    /**
     * The stack size is read once before the loop, so at most that many matching screens are
     * finished; each pass asks the stack again for the first screen accepted by FinishFilter.
     */
    private void finishOtherActivities() {
        int stackCount = ActivityStack.getInstance().size();
        for (int i = 0; i < stackCount; i++) {
            BaseActivity activity = ActivityStack.getInstance().findActivity(new FinishFilter(this));
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 弹出显示指定文字的确认窗口。
     *
     * @param url
     */
    protected void containsActivityName(final String url) {
        // Any popup still showing is dismissed first, so at most one confirmation popup is on
        // screen.
        if (checkPopup != null && checkPopup.isShowing())
        {
            checkPopup.dismiss();
        }


        View view = LayoutInflater.from(this)
                .inflate(R.layout.lk_check_pop_layout, null);
        checkPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set because PopupWindow on older platforms only dismisses on
        // outside touch or back when it has one.
        checkPopup.setBackgroundDrawable(new BitmapDrawable());

        TextView tvContent = (TextView) view.findViewById(R.id.content);

        tvContent.setText(url);
        tvContent.setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_ok).setOnClickListener(new CheckPopupOkListener(this));
        view.findViewById(R.id.btn_cancel).setOnClickListener(new CheckPopupCancelListener(this));
        checkPopup.setFocusable(true);
        checkPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @SuppressWarnings("deprecation")
    private void checkClipboardCode() {

        ClipboardManager clipboard = (ClipboardManager) getSystemService("clipboard");
        if (Build.VERSION.SDK_INT >= 11 && clipboard.hasText()) {
            String text = clipboard.getText().toString();
            String match = "!#";
            int pos = text.indexOf(match);
            if (pos < 0) {
                return;
            }
            text = text.substring(pos + match.length());
            pos = text.indexOf(match);
            if (pos < 0) {
                return;
            }
            text = text.substring(0, pos);
            if (StringUtil.isEmpty(text)) {
                return;
            }
            NetWriter netWriter = new NetWriter();
            netWriter.append("ContentCode", text);
            String url = netWriter.url(40075);

            dataPullover.pullNdData(DataPullover.Protocol.ACT, 40075, url, ProtocolData.Response_40075.class, null, null, new ContentCodeListener(this, clipboard), true);
        }
    }

    @Override
    public void onStackChanged(boolean isTop, int count) {
        super.onStackChanged(isTop, count);
        if (!shelfVisible) {
            return;
        }
        if (isTop) {
            if (tabGroup != null) {
                tabGroup.setSelectedTabIndex(currentTab);
            }
        } else {
            Activity current = getCurrentActivity();
            if (current != null) {
                if (tabGroup != null) {
                    if (current instanceof BookShelfActivity) {
                        tabGroup.setSelectedTabIndex(shelfTabId, false, true);
                    } else if ((current instanceof BookStoreActivity) || (current instanceof SearchActivity)) {
                        tabGroup.setSelectedTabIndex(storeTabId, false, true);
                    } else if (current instanceof FindActivity) {
                        tabGroup.setSelectedTabIndex(finderTabId, false, true);
                    } else if (current instanceof StyleActivity) {
                        int index = (count > lastReadTabId) ? storeTabId : count;
                        tabGroup.setSelectedTabIndex(index, false, true);
                    }
                }
            }
        }
    }

    /**
     * These static helpers act only when the given activity runs inside a Changdu group with tabs
     * built; otherwise they silently do nothing.
     */
    public static void setTabVisibility(Activity activity, int visibility) {
        if (activity != null) {
            Activity parent = activity.getParent();
            if (parent != null && parent instanceof Changdu) {
                Changdu changdu = (Changdu) parent;
                if (changdu.tabGroup != null) {
                    changdu.tabGroup.setVisibility(visibility);
                }
            }
        }
    }

    public static void setTabHidden(Activity activity, boolean hidden) {
        if (activity != null) {
            Activity parent = activity.getParent();
            if (parent != null && parent instanceof Changdu) {
                Changdu changdu = (Changdu) parent;
                if (changdu.tabGroup != null) {
                    changdu.tabGroup.setVisibility(hidden ? View.GONE : View.VISIBLE);
                }
            }
        }
    }

    public static void setTabClickable(Activity activity, boolean clickable) {
        if (activity != null) {
            Activity parent = activity.getParent();
            if (parent != null && parent instanceof Changdu) {
                Changdu changdu = (Changdu) parent;
                if (changdu.tabGroup != null) {
                    changdu.tabGroup.setClickableByUser(clickable);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {

        // This check is not part of the else-if chain below, so the same result then also reaches
        // the final else and super.onActivityResult.
        if (requestCode == -908767 && resultCode == -908767) {
            UserSessionInfo userSessionInfo = UserSession.getCurrentUser();
            if (userSessionInfo != null) {
                menuHeader.setChangduCoinText(String.valueOf(userSessionInfo.getMoney()));
                menuHeader.setGiftCoinText(String.valueOf(userSessionInfo.getGiftMoney()));
            }

            refreshUserData();
        }

        if (requestCode == REQUEST_EDIT_PROFILE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                // An empty name leaves the header name unchanged.
                String name = bundle.getString("name");
                if (!name.equals(""))
                    menuHeader.setNameText(name);
                byte[] bytes = bundle.getByteArray("img");
                if (bytes != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                    // The old avatar is recycled only when it was created here and is not yet
                    // recycled; the new one is scaled to avatarCover's size before being shown.
                    if (hasCachedBitmap && !BitmapUtil.isRecycled(avatarBitmap)) {
                        avatarBitmap.recycle();
                    }
                    hasCachedBitmap = true;
                    avatarBitmap = Utils.scaleBitmap(bitmap, avatarCover.width, avatarCover.height);

                    BitmapUtil.recycleIfChanged(bitmap, avatarBitmap);
                    menuHeader.setAvatarBitmap(avatarBitmap);
                }
                ToastUtil.show(R.string.usergrade_edit_success);
                refreshUserData();
            } else {
                UserSessionInfo userSessionInfo = UserSession.getCurrentUser();
                if (userSessionInfo != null) {
                    menuHeader.setChangduCoinText(String.valueOf(userSessionInfo.getMoney()));
                    menuHeader.setGiftCoinText(String.valueOf(userSessionInfo.getGiftMoney()));
                }

                refreshUserData();
            }
        } else if (requestCode == REQUEST_ITEM) {
            if (resultCode == RESULT_OK && data != null) {
                String meta = data.getStringExtra("meta");
                // MetaDetail.Meta.valueOf throws for a name that is not one of its constants; only
                // the message meta with need_notify set starts the count task.
                if (!TextUtils.isEmpty(meta) && MetaDetail.Meta.valueOf(meta) == MetaDetail.Meta.message) {
                    boolean needNotify = data.getBooleanExtra("need_notify", false);
                    if (needNotify) {
                        new BookCountTask(new NdActionCallback(this)).execute("");
                    }
                }
            }
        } else if (REQUEST_BIND_PHONE == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (phoneBindView != null) {
                    // The resource flag decides whether the phone or the e-mail is checked. The
                    // bind icon is hidden only when the value is non-empty and differs from the
                    // "none" placeholder string.
                    if (getResources().getBoolean(R.bool.show_slide_bind_phone)) {
                        if (TextUtils.isEmpty(UserSession.getCurrentUser().getPhone())
                                || UserSession.getCurrentUser().getPhone().equals(getResources().getString(R.string.usergrade_edit_none_email))) {

                        } else {
                            phoneBindView.setVisibility(View.GONE);
                        }
                    } else {

                        if (TextUtils.isEmpty(UserSession.getCurrentUser().getEMail())
                                || UserSession.getCurrentUser().getEMail().equals(getResources().getString(R.string.usergrade_edit_none_email))) {

                        } else {
                            phoneBindView.setVisibility(View.GONE);
                        }
                    }

                }
                refreshUserData();
            }
        } else if (requestCode == REQUEST_LOGIN) {
            // a user who just logged in shows in the drawer's header at once
            if (resultCode == RESULT_OK) {
                refreshUserData();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs on the shared thread-pool executor, so it can proceed in parallel with other background
     * tasks instead of queuing behind them.
     */
    void checkUnread(int requestCode) {
        new SingleValueParamHandler(this, requestCode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("NewApi")
    private void initMainViews() {
        panelContainer = (ViewGroup) findViewById(R.id.panel_shell);
        tabGroup = (TabGroup) findViewById(R.id.tab_group);
        CompatHelper.setBackground(tabGroup, SkinManager.getInstance().getDrawable("changdu_tab_bg"));
        // circleprefs must be loaded before this call; a missing key means the default tab set is
        // used.
        isAppStoreTab = circleprefs.getBoolean(appStoreKey, false);

        //替换tab的ID
        if (isAppStoreTab) {
            setTabIds(tabIdsStore);
        } else {
            setTabIds(tabIdsDefault);
        }

        String urlGet = new NetWriter().url(601);
        // The reply goes to AppStoreCallback; the request passes no cache path, and its trailing
        // flag is false, unlike most pulls here.
        dataPullover.pullNdData(DataPullover.Protocol.ACT, 0, urlGet, ProtocolData.Response_601.class, null, null, new AppStoreCallback(this), false);

        tabGroup.setTabTitleColorStateListResource(SkinManager.getInstance().getColorStateList("tab_title_state_list"));
        tabGroup.setTabCompoundPadding(Utils.dpToPxSimple(0));
        tabGroup.setBottomMargin(Utils.dpToPxSimple(2));
        tabGroup.setTopMargin(Utils.dpToPxSimple(3));
        tabGroup.setTabTextSize(10);
        tabGroup.setClickAgainListener(tabClickAgain);

        // pauseHandler gets message 0 three seconds after the views are built.
        if (pauseHandler != null) {
            pauseHandler.sendEmptyMessageDelayed(0, 3 * 1000);
        }
        // A pending URL always opens on the store tab; otherwise the start page is marked as 1
        // whenever the starting tab is not the shelf.
        if (pendingUrl != null) {
            tabGroup.setSelectedTabIndex(storeTabId, false);
        } else {
            if (currentTab != shelfTabId) {
                ApplicationInit.setStartPage(1);
            }
            tabGroup.setSelectedTabIndex(currentTab, false);
        }

        // The last-read tab is excluded from the tab bar even though its index is still computed.
        tabGroup.excludeTabs(new int[]{lastReadTabId});

        menuHeaderView = View.inflate(this, R.layout.layout_shell_menu_header, null);
        menuHeader = new UserHeaderHolder(menuHeaderView);
        // the size that an edited avatar is scaled to: the header's avatar view (56dp)
        avatarCover = BitmapUtil.getCoverSize(56, 56, 1);
        panelNameView = menuHeaderView.findViewById(R.id.panel_name);
        panelNameView.getViewTreeObserver().addOnGlobalLayoutListener(new HomeLayoutListener(this));
        refreshCircle();

        //处理event
        menuHeader.setClickListeners(menuClickListener);
        // The NullPointerException is caught so a session with missing fields cannot stop the
        // drawer from being built.
        try {

            UserSessionInfo userSessionInfo = UserSession.getCurrentUser();
            if (userSessionInfo != null && !TextUtils.isEmpty(userSessionInfo.getUserHeadImg())) {
                loadAvatar(userSessionInfo.getUserHeadImg(), userSessionInfo.isVip);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        userPanelView = menuHeaderView.findViewById(R.id.user_panel);
        phoneBindView = (ImageView) menuHeaderView.findViewById(R.id.iv_phone_bind);
        phoneBindView.setOnClickListener(menuClickListener);
        addNumView = (TextView) menuHeaderView.findViewById(R.id.add_num_show);

        menuView = findViewById(R.id.menu);
        signButton = (ImageView) menuHeaderView.findViewById(R.id.sign_button);
        CompatHelper.setBackground(menuView, SkinManager.getInstance().getDrawable("bg_shelf_menu"));
        CompatHelper.setBackground(menuHeaderView, SkinManager.getInstance().getDrawable("touxiang_bg"));

        menuContainer = (LinearLayout) findViewById(R.id.ll_menu_add);
        // The header is added first, so the head menu that initHeadMenu adds next appears below it
        // in the drawer.
        menuContainer.addView(menuHeaderView);
        menuHeaderView.setPadding(menuHeaderView.getPaddingLeft(), SmartBarUtils.getNavigationBarPaddingTop(this),
                menuHeaderView.getPaddingRight(), menuHeaderView.getPaddingBottom());

        headGrid = (HeadGridLinearLayout) findViewById(R.id.headGridLinearLayout);

        headGrid.setOnClicklisten(this);
        initHeadMenu();
        retryHandler.sendEmptyMessage(MSG_LOAD_MENU);
    }

    /**
     * Replaces the tab id array and recomputes all four tab indices before building the items. Ids
     * other than the four known tabs get an empty title and no icon. The listener receives the
     * last index: four ids give 3.
     */
    void setTabIds(int tabIds[]) {
        this.tabIds = tabIds;
        shelfTabId = indexOfTab(R.id.changdu_tab_book_shelf);
        storeTabId = indexOfTab(R.id.changdu_tab_book_store);
        finderTabId = indexOfTab(R.id.changdu_tab_finder);
        lastReadTabId = indexOfTab(R.id.changdu_tab_last_read);
        int tabCount = this.tabIds.length;
        TabGroup.TabItem tabIcons[] = new TabGroup.TabItem[tabCount];
        for (int i = 0; i < tabCount; i++) {
            String title = "";
            Drawable tabResource = null;
            switch (this.tabIds[i]) {
                case R.id.changdu_tab_book_shelf:
                    title = getString(R.string.label_bookcase);
                    tabResource = SkinManager.getInstance().getDrawable("tab_shelf_selector");
                    break;
                case R.id.changdu_tab_book_store:
                    title = getString(R.string.pad_text_shop);
                    tabResource = SkinManager.getInstance().getDrawable("tab_shop_selector");
                    break;
                case R.id.changdu_tab_finder:
                    title = getString(R.string.label_finder);
                    tabResource = SkinManager.getInstance().getDrawable("tab_find_selector");
                    break;
                case R.id.changdu_tab_last_read:
                    title = getString(R.string.label_last);
                    tabResource = SkinManager.getInstance().getDrawable("tab_last_selector");
                    break;
                default:
                    break;
            }
            tabIcons[i] = new TabGroup.TabItem(title, tabResource);
        }

        tabGroup.setTabs(tabIcons);
        tabGroup.setOnTabChangeListener(tabChangeListener, tabCount - 1);
    }

    /**
     * Builds the topic menu once, only while sInstance is set, sized to the display width and
     * showing its default entries until topics arrive.
     */
    private void initHeadMenu() {
        if (headMenu == null && sInstance != null) {
            headMenu = new HeadMenuLinearLayout(this, avatarPuller, getWindowManager().getDefaultDisplay().getWidth());
            headMenu.showDefault();
            menuContainer.addView(headMenu);
        }
    }

    /**
     * Loads the edit icon and the CIRCLE preferences; the circle hint defaults to true when never
     * stored.
     */
    private void loadCirclePrefs() {
        editIconDrawable = BitmapUtil.getCoverDrawable(R.drawable.icon_user_edit);
        circleprefs = getSharedPreferences(circleKey, 0);
        circleHint = circleprefs.getBoolean(circleKey, true);
    }

    /**
     * Queues at most three MSG_RETRY_USER messages 300 ms apart. Example: retryCount moves 0 to 1
     * to 2 to 3, after which calls do nothing.
     */
    final void scheduleRetry() {
        if (retryHandler != null && retryCount < 3) {
            retryCount++;
            retryHandler.sendEmptyMessageDelayed(MSG_RETRY_USER, 300);
        }
    }

    /**
     * With no current user a LoadSessionTask loads one on the thread pool; with a user already
     * present retryCount jumps to 3 so scheduleRetry stops.
     */
    final void checkSession() {
        if (UserSession.getCurrentUser() == null) {
            LoadSessionTask task = new LoadSessionTask(getBaseContext(), new HomeUserInfoCallback(this));
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            retryCount = 3;
        }
    }

    /**
     * Does nothing until the home screen has built its tabs; a logged-in user is refreshed from
     * the network, anyone else has the header reset through applyLoginState(null).
     */
    public static void refreshUserInfo() {
        if (sInstance == null || sInstance.tabGroup == null) {
            return;
        }

        if (UserSession.isLoggedIn()) {
            sInstance.refreshUserData();
        } else {
            sInstance.applyLoginState(null);
        }
    }

    /**
     * Reads the active flag of the current user session; with no session it counts as not active.
     */
    final void updateSignButton() {
        boolean hasSigned = UserSession.getCurrentUser() != null && UserSession.getCurrentUser().active;
        // After this line hasSigned is true only when the user is not active and NdDataHelper
        // reports that sign-in is needed. Example: no session and needSignIn true gives true and
        // the unsigned icon.
        hasSigned = !hasSigned && NdDataHelper.needSignIn();
        if (hasSigned) {
            signButton.setBackgroundResource(R.drawable.menu_header_unsign_icon_selector);
            needSignIn = true;
        } else {
            signButton.setBackgroundResource(R.drawable.menu_header_signed_icon_selector);
            needSignIn = false;
        }

        boolean updated = false;
        BaseActivity currentActivity = ActivityStack.getInstance().findActivity(new HomeBookShelfFilter(this));
        if (currentActivity != null && currentActivity instanceof BookShelfActivity) {
            BookShelfActivity shelfActivity = (BookShelfActivity) currentActivity;
            shelfActivity.setMenuRedPoint(hasSigned);
            updated = true;
        }
        // When the shelf screen is not found, ShelfRefreshHandler retries with the same value 300
        // ms later.
        if (!updated) {
            new ShelfRefreshHandler(this, hasSigned).sendEmptyMessageDelayed(0, 300);
        }
    }

    final void updateMsgBadge(final int unReadMsg) {
        // The shelf's menu dot shows only for a logged-in user with a positive unread count; with
        // no shelf screen nothing is updated.
        boolean hasBadge = UserSession.isLoggedIn() && unReadMsg > 0;
        BaseActivity currentActivity = ActivityStack.getInstance().findActivity(new HomeBookShelfFilter(this));
        if (currentActivity != null && currentActivity instanceof BookShelfActivity) {
            BookShelfActivity shelfActivity = (BookShelfActivity) currentActivity;
            shelfActivity.setMenuRedPoint(hasBadge);
        }
    }

    @Override
    public int getGroupIndex() {
        return currentTab;
    }

    /**
     * needStoreRefresh makes openStartTarget clear back to the root and start the store again,
     * when the group can go back.
     */
    public void selectStoreTab() {
        currentTab = 1;
        needStoreRefresh = true;
        tabGroup.setSelectedTabIndex(currentTab);
    }

    /**
     * Picks the store's child screen. A pending URL equal to BOOK_SHOP starts the store; any other
     * URL opens StyleActivity with it, and the URL is then cleared. Without a URL, an existing
     * stack is either cleared and restarted on the store when a refresh was requested, or simply
     * resumed; with no stack the store starts fresh. The store tab's red point is cleared except
     * on the first launch.
     */
    final void openStartTarget() {
        if (pendingUrl != null) {
            if (pendingUrl.equals(URL_BOOK_SHOP)) {
                startChildActivity(BookStoreActivity.class, null, 537001984);
                if (!isFirstStart)
                    tabGroup.setTabRedPoint(1, false, SkinManager.getInstance().getDrawable("tab_shop_selector"));
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", pendingUrl);
                bundle.putBoolean("from_book_shop", true);
                startChildActivityNamed(null, StyleActivity.class, bundle, 4194304, false);
            }
            pendingUrl = null;
        } else {
            if (canGoBack()) {
                try {
                    if (needStoreRefresh) {
                        clearToRootActivity();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(KEY_TAB_INDEX, restored);
                        startChildActivity(BookStoreActivity.class, bundle, 537001984);
                        needStoreRefresh = false;
                        if (!isFirstStart)
                            tabGroup.setTabRedPoint(1, false, SkinManager.getInstance().getDrawable("tab_shop_selector"));
                    } else {
                        resumeTopActivity();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_TAB_INDEX, restored);
                startChildActivity(BookStoreActivity.class, bundle, 537001984);
                if (!isFirstStart)
                    tabGroup.setTabRedPoint(1, false, SkinManager.getInstance().getDrawable("tab_shop_selector"));
            }
        }
    }

    /**
     * Any exception while querying the drawer is printed and reported as closed.
     */
    public boolean isDrawerOpened() {
        try {
            if (drawerLayout != null && drawerLayout.isDrawerOpen(menuView)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only a non-empty URL closes the drawer and selects the store tab; canHighLight is kept in
     * hasPendingUrl for the switch.
     */
    public void openUrlTab(String url, boolean canHighLight) {
        pendingUrl = url;
        if (!TextUtils.isEmpty(pendingUrl)) {
            if (isDrawerOpened()) {
                toggleDrawer(false);
            }
            if (tabGroup != null) {
                hasPendingUrl = canHighLight;
                tabGroup.setSelectedTabIndex(storeTabId);
            }
        }
    }

    public void toggleDrawer(boolean checkDraw) {
        // Acts only when Utils.hasDebugFlags accepts the layout's hash code with 350; then it
        // closes an open drawer or opens a closed one.
        if (drawerLayout != null && Utils.hasDebugFlags(drawerLayout.hashCode(), 350)) {
            if (!closeDrawerIfOpen()) {
                openDrawer();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // With drawerBackEnabled set, every back key-down goes straight to the exit prompt before
        // any other check.
        if (drawerBackEnabled && ev.getAction() == KeyEvent.ACTION_DOWN && ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        Activity current = getCurrentActivity();
        // Back events are consumed while the drawer is open, but only a key-down with the shelf
        // showing toggles it closed.
        if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK && isDrawerOpened()) {
            if (current != null && current instanceof BookShelfActivity && ev.getAction() == KeyEvent.ACTION_DOWN) {
                toggleDrawer(true);
            }
            return true;
        } else if (ev.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (current != null && current instanceof BookShelfActivity) {
                if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                    toggleDrawer(true);
                }
                return true;
            }
        } else if (ev.getAction() == KeyEvent.ACTION_UP && ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (current != null && current instanceof BookShelfActivity) {
                try {
                    ((BookShelfActivity) current).onBackKeyUp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A back key-down with a child screen is always consumed: if the child does not handle it,
        // the exit prompt runs.
        if (current != null) {
            if (ev.getAction() == KeyEvent.ACTION_DOWN && ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (!current.onKeyDown(ev.getKeyCode(), ev) && ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    handleBackPress();
                    return true;
                } else {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(ev);
    }

    /**
     * Two presses within 2000 ms exit. Example: a press at 10000 ms stores the time and shows a
     * toast; a press at 11500 ms resets the time to 0 and posts HistoryAmountHandler after 300 ms;
     * a press at 12500 ms would instead restart the window.
     */
    private void handleBackPress() {
        if (System.currentTimeMillis() - lastBackTime < 2000) {
            lastBackTime = 0;
            new HistoryAmountHandler(this).sendEmptyMessageDelayed(0, 300);
        } else {
            lastBackTime = System.currentTimeMillis();
            ToastUtil.show(R.string.exit_tip);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch wakes the floating sign panel first.
        if (panelController != null) {
            panelController.wakeUp();
        }
        // A matched gesture opens the drawer on the shelf when it is not in edit mode or
        // searching; grid mode additionally needs canOpenDrawer to agree.
        if (gestureDetector != null && gestureDetector.onTouchEvent(ev) && getCurrentActivity() instanceof BookShelfActivity) {
            BookShelfActivity shelfActivity = (BookShelfActivity) getCurrentActivity();
            if (shelfActivity != null && !shelfActivity.isInEditMode()) {
                if (!shelfActivity.isListMode() && !shelfActivity.isSearching() && shelfActivity.canOpenDrawer()) {
                    drawerLayout.openDrawer(menuView);
                    return true;
                } else if (shelfActivity.isListMode() && !shelfActivity.isSearching()) {
                    drawerLayout.openDrawer(menuView);
                    return true;
                }
            }
        }

        boolean swiped = false;
        // Errors from the swipe listener are printed and treated as no swipe, so the touch still
        // reaches the child screens.
        try {
            swiped = swipeListener.onTouch(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (swiped) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean preHandle = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                preHandle = false;
                break;
            default:
                break;
        }

        return preHandle || super.onKeyDown(keyCode, event);
    }

    /**
     * When the necessary-tips dialog needs showing, only its callback is set here; otherwise
     * startup continues at once.
     */
    private synchronized void showNecessaryTips() {
        TipsBuilder tipsBuilder = new TipsBuilder(this);
        tipsBuilder.setType(TipsType.NECESSARY);
        TipsDialog necessaryDialog = tipsBuilder.build();
        if (necessaryDialog.needShow()) {
            necessaryDialog.setCallback(new SoftwareInfoHandler(this));
        } else {
            continueStartup();
        }
    }

    /**
     * Queues the user retry, schedules app and push notifications according to config, asks for
     * notice data when the app-store flag is set and the shelf screen exists, and then offers the
     * popup ad.
     */
    final synchronized void continueStartup() {

        scheduleRetry();

        if (AppConfig3.getInstance().isAppPushEnabled()) {
            AppPushScheduler.schedulePushAppNotifications();
        }

        if (!AppConfig3.getInstance().isPushDisabled()) {
            PushNotificationScheduler.schedulePushNotifications();
        }

        BaseActivity currentActivity = ActivityStack.getInstance().findActivity(new HomeBookShelfFilter(this));

        if (isAppStoreFlag && currentActivity != null && currentActivity instanceof BookShelfActivity) {
            requestNoticeData();
        }
        initPopupAd();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_ALREADY_CREATED, true);
        outState.putInt(KEY_TAB_INDEX, currentTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        super.finish();
        Logger.debug("$$  finish activity: " + getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseHandler gets message 0 two seconds after each pause.
        pauseHandler.sendEmptyMessageDelayed(0, 2 * 1000);
    }

    @Override
    protected void onDestroy() {
        // Releases in this try block stop at the first exception, but super.onDestroy still runs
        // after it.
        try {
            if (promptController != null) {
                promptController.release();
            }

            if (dataPullover != null) {
                dataPullover.release();
                dataPullover = null;
            }

            if (avatarPuller != null) {
                avatarPuller.clearCache(this);
                avatarPuller.releaseResource();
                avatarPuller.releaseHolderCache();
                avatarPuller.destroy();
                avatarPuller = null;
            }

            if (panelController != null) {
                panelController.release();
            }


            if (checkPopup != null && checkPopup.isShowing()) {
                checkPopup.dismiss();
                checkPopup = null;
            }

            if (hasCachedBitmap && !BitmapUtil.isRecycled(avatarBitmap)) {
                avatarBitmap.recycle();
                avatarBitmap = null;
            }

            if (timerB != null) {
                timerB.cancel();
                timerB = null;
            }
            if (timerA != null) {
                timerA.cancel();
                timerA = null;
            }
            if (timerC != null) {
                timerC.cancel();
                timerC = null;
            }


            LayoutListenerRegistry.getInstance(ApplicationInit.appContext).setListener((HeadGridLinearLayout.HeadGridListener) null);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();

        if (homeHelper != null) {
            homeHelper.release();
            homeHelper = null;
        }

        if (pullHelper != null) {
            pullHelper.release();
            pullHelper = null;
        }
        if (popupAd != null) {
            popupAd.release();
        }


        PurchaseInfoCache.getInstance().clear();

        ImageLoader.release();

        // Clearing the static instance last lets the static helpers see the home screen as gone.
        sInstance = null;
        alreadyCreated = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        pendingUrl = getIntent().getStringExtra(EXTRA_INTENT_URL);
        if (!TextUtils.isEmpty(pendingUrl)) {
            if (isDrawerOpened()) {
                toggleDrawer(false);
            }
            if (tabGroup != null) {
                hasPendingUrl = true;
                tabGroup.setSelectedTabIndex(storeTabId);
            }

        }
        AppLinkHandler.handleIntent(this, intent);
    }

    final void onIdle() {
    }

    /**
     * Clears both one-shot flags, marks the stack as exiting, and finishes the top screen as many
     * times as the stack held screens when it started. Caches, databases, download status and the
     * notification are then released, and a background thread trims the cache.
     */
    final void clearCacheAndRestart() {
        setShowShop(false);
        setShowShelf(false);
        int stackCount = ActivityStack.getInstance().size();
        ActivityStack.getInstance().exiting = true;
        for (int i = 0; i < stackCount; i++) {
            BaseActivity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null) {
                activity.finish();
            }
        }
        PageBook.release();
        ActivityStack.getInstance().clear();
        DbManager.releaseAll();
        WebBookDownManager.INSTANCE.clearBookDownStatus();
        ((NotificationManager) getSystemService("notification")).cancel(LayoutListenerRegistry.NOTIFICATION_ID);
        ApplicationInit.clearViewCache();
        ImageLoader.release();
        startCacheCleanThread();
        System.gc();
        sRunCount = 0;
    }

    private void startCacheCleanThread() {
        new Thread(new CacheTrimTask(this)).start();
    }

    /**
     * The launch cost is measured on every call, but the tips and the first-run book request run
     * only on the first call, guarded by pageReady.
     */
    public void onShelfReady(boolean isFirst) {
        ReadMetaHandler.launchCost = System.currentTimeMillis() - ReadMetaHandler.launchTime;
        onShelfShown(isFirst);
        if (pageReady) {
            return;
        }
        showNecessaryTips();
        pageReady = true;
        if (isFirst) {
            NetWriter netWriter = new NetWriter();
            // The first-run request carries the value from Utils.getOrCreateGuidFile as MacToken.
            netWriter.append("MacToken", Utils.getOrCreateGuidFile());
            String url = netWriter.url(1014);
            if (dataPullover == null) {
                dataPullover = new DataPullover();
            }
            dataPullover.pullNdData(DataPullover.Protocol.ACT, 1014, url, ProtocolData.Response_1014.class, null, null, new BookPushListener(this), true);
        }
    }

    /**
     * Does nothing before initDrawer has found the layout.
     */
    public void setDrawerEnabled(boolean enabled) {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(!enabled ? 1 : 0);
        }
    }

    /**
     * The user info request runs only for a logged-in user with a live pullover; the circle sync
     * runs in every case.
     */
    private void refreshUserData() {
        if (UserSession.isLoggedIn() && dataPullover != null) {
            String cache = dataPullover.getCachePath(DataPullover.Protocol.QT, 1001, null, null, ProtocolData.GetUserInfoResponse.class);
            ContentValues values = new ContentValues();
            values.put("chl", ApplicationInit.channel);
            values.put("FixIMEI", DeviceInfo.getImei());
            String url = MetaDetailHelper.getUrl(1001, values);
            dataPullover.pullNdData(DataPullover.Protocol.QT, 1001, url, ProtocolData.GetUserInfoResponse.class, null, cache, userInfoCallback, true);
        }
        refreshCircle();
    }

    final void requestRecommendBooks() {
        if (UserSession.isLoggedIn() && dataPullover != null) {
            String url = new NetWriter().url(40054);
            dataPullover.pullNdData(DataPullover.Protocol.ACT, 40054, url, ProtocolData.Response_40054.class, null, null, recommendCallback, false);
        }
    }

    public void showUserActivities(ProtocolData.GetUserInfoResponse response) {
        applyUserInfoActivities(response);
    }

    public boolean isSpecialDevice() {
        // True only after the screen has been measured and its level is 1.
        return Utils.isScreenMeasured() && Utils.getScreenLevel() == 1;
    }

    private void hideUserPanel() {
        setUserPanelVisible(false);
    }

    private void setUserPanelVisible(boolean visible) {
        if (panelController != null) {
            if (visible) {
                panelController.showSign();
            } else {
                panelController.hideView();
            }
        }
    }

    /**
     * Skipped until saveUserId has stored a user id in the "user" preferences.
     */
    final void checkUserMessages() {
        if (TextUtils.isEmpty(getSharedPreferences("user", 0).getString("userId", ""))) {
            return;
        }
        sessionHelper.check(this);
    }

    void saveUserId(ProtocolData.GetUserInfoResponse response) {
        if (response != null) {
            // apply writes the id in the background, unlike the commit calls used elsewhere in
            // this class.
            getSharedPreferences("user", 0).edit().putString("userId", String.valueOf(response.userId)).apply();
        }
    }

    /**
     * For a VIEW intent, a positive bookid query value starts a book info request. A missing or
     * non-numeric bookid makes Long.parseLong throw, which leaves id at 0 so nothing is sent.
     */
    private boolean handleExternalLink() {
        Intent intent = getIntent();
        try {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String bookId = uri.getQueryParameter("bookid");
                    long id;

                    try {
                        id = Long.parseLong(bookId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        id = 0;
                    }
                    if (id > 0 && dataPullover != null) {
                        NetWriter netWriter = new NetWriter();
                        netWriter.append("BookId", bookId);
                        String urlGet = netWriter.url(8004);

                        dataPullover.pullNdData(DataPullover.Protocol.ACT, 8004, urlGet, ProtocolData.Response_8004_Book.class, null, null, new BookOpenListener(this), true);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 获取配置
        SharedPreferences prefs = getSharedPreferences("APPINFO", 0);

        // The flag values are compared for exact equality, so an intent carrying any extra flag
        // bit matches none of them.
        if (null != intent && intent.getFlags() == 268435456) {
            prefs.edit().putBoolean("hasOpened", true).commit();
        }

        // Once hasOpened is stored, a launch with one of these three exact flag values finishes
        // the activity and reports true to onCreate.
        if (prefs.getBoolean("hasOpened", false) && null != intent && (intent.getFlags() == 274726912
                || intent.getFlags() == 274857984 || intent.getFlags() == 272760832)) {
            finish();
            return true;
        }

        return false;
    }

    public void onRefreshRequest() {

        refreshUserData();
    }

    @Override
    public void onItemClick(int position) {
        // Position 9999 only refreshes the badge state through msgHandler; 0 to 5 are the grid
        // entries.
        if (position != 9999) {
            switch (position) {
                case 0:
                    // The circle page needs both a logged-in session and a header filled by
                    // applyLoginState; otherwise the login screen opens. The circle hint is stored
                    // as false only when the grid exists.
                    if (UserSession.isLoggedIn() && isUserLoggedIn) {
                        StatisticsHelper.onEvent(this, "60007", "\u4fa7\u8fb9\u680f_\u83dc\u5355_\u9605\u8bfb\u5708");
                        Intent intent = new Intent(this, ShowInfoBrowserActivity.class);
                        intent.putExtra("code_visit_url", AppConfig.circleUrl);
                        startActivity(intent);
                        if (headGrid != null) {
                            circleHint = false;
                            circleprefs.edit().putBoolean(circleKey, circleHint).commit();
                        }
                        break;
                    }
                    startActivityForResult(new Intent(this, UserLoginActivity.class), REQUEST_LOGIN);
                    break;
                case 1:
                    StatisticsHelper.onEvent(this, "60002", "\u4fa7\u8fb9\u680f_\u83dc\u5355_\u4e66\u7b7e/\u5386\u53f2");
                    startActivity(new Intent(this, FavoritesActivity.class));
                    break;
                case 2:
                    if (UserSession.isLoggedIn()) {
                        StatisticsHelper.onEvent(this, "60004", "\u4fa7\u8fb9\u680f_\u83dc\u5355_\u4f1a\u5458");
                        NdActionExecutor.createNdActionExecutor(this).dispatch(AppConfig.vipActionUrl, true);
                        break;
                    }
                    startActivityForResult(new Intent(this, UserLoginActivity.class), REQUEST_LOGIN);
                    break;
                case 3: {
                    // The message screen needs a logged-in user; the avatar URL is trimmed by
                    // stripAvatarUrl, and the stored badge count is reset to 0 once the message
                    // database is available.
                    if (!UserSession.isLoggedIn()) {
                        startActivityForResult(new Intent(this, UserLoginActivity.class), REQUEST_LOGIN);
                        break;
                    }
                    StatisticsHelper.onEvent(this, "10029", "\u4fa7\u8fb9\u680f_\u79c1\u4fe1\u7ea2\u70b9");
                    Intent intent = new Intent(this, MetaDetailActivity.class);
                    UserSessionInfo userSessionInfo = UserSession.getCurrentUser();
                    MetaDetailHelper.Entry entry = new MetaDetailHelper.Entry();
                    entry.templet = MetaDetailHelper.Entry.Templet.auto;
                    entry.code = "Message";
                    entry.title = getString(R.string.msg_title_new);
                    entry.iconResURL = stripAvatarUrl(userSessionInfo.getUserHeadImg());
                    intent.putExtra("meta_data", entry);
                    intent.putExtra("newfans", hasNewFans);
                    intent.putExtra("isFriendModule", true);
                    startActivityForResult(intent, REQUEST_META_DETAIL);
                    MessageMetaDBHelper helper = DbManager.getMessageDb();
                    if (helper != null) {
                        badgeCount = helper.countNoRead();
                        saveBadgeCount(0);
                    }
                    break;
                }
                case 4:
                    StatisticsHelper.onEvent(this, "60005", "\u4fa7\u8fb9\u680f_\u83dc\u5355_\u8bc4\u8bba");
                    startActivity(new Intent(this, MyCommentActivity.class));
                    // Position 4 is the comments entry, matching the red point that
                    // applyUnreadComment sets on the same index.
                    if (UserSession.isLoggedIn() && headGrid != null) {
                        headGrid.setRedPoint(false, 4);
                    }
                    break;
                case 5:
                    StatisticsHelper.onEvent(this, "60006", "\u4fa7\u8fb9\u680f_\u83dc\u5355_\u8bbe\u7f6e");
                    startActivity(new Intent(this, SettingAll.class));
                    break;
                default:
                    break;
            }
        } else if (msgHandler != null) {
            msgHandler.sendEmptyMessage(MSG_REFRESH_BADGE);
        }
    }

    private void initPreferencesAndTabs() {
        loadCirclePrefs();
        initMainViews();
    }

    /**
     * Maps each message code to its action; codes not listed here are ignored.
     */
    final void handleMessage(int msg) {
        if (MSG_SELECT_SHELF_TAB == msg) {
            if (tabGroup != null) {
                tabGroup.setSelectedTabIndex(shelfTabId);
            }
        } else if (MSG_CLOSE_DRAWER == msg) {
            if (isDrawerOpened()) {
                toggleDrawer(false);
            }
        } else if (MSG_SHOW_WIZARD == msg) {
            WizardHelper.showWizardDelayed(sInstance, WizardHelper.Wizard.shelf, wizardCallback, 100);
        } else if (MSG_RESTART == msg) {
            clearCacheAndRestart();
        } else if (MSG_REFRESH_BADGE == msg) {
            onIdle();
            updateShelfRedDot();
        }
    }

    /**
     * Registered untyped, so onPulled casts the data to Response_10011; a reply of another type
     * would throw ClassCastException.
     */
    class SignCallback implements DataPullListener {

        private boolean showTips;

        @Override
        public void onPulled(int protocol, Object data, DataPullover.PullResult pullResult) {
            handleSignResponse(protocol, (ProtocolData.Response_10011) data, pullResult);
        }

        public SignCallback(boolean showTips) {
            this.showTips = showTips;
        }

        public void handleSignResponse(int protocol, ProtocolData.Response_10011 response, DataPullover.PullResult pullResult) {
            TipsBuilder tipsBuilder = new TipsBuilder(Changdu.this);
            tipsBuilder.setType(TipsType.NECESSARY);
            tipsBuilder.build().needShow();

            if (!TextUtils.isEmpty(response.signTime)) {
                Utils.setSignTime(response.signTime);
            }

            if (!TextUtils.isEmpty(response.signMsg)) {
                Utils.setSignText(response.signMsg);
            }

            // SAVE HGAMEINFO
            if (response.cpGameMap != null && response.cpGameMap.size() > 0) {
                // Stores two entries per game: gameId mapped to key, and packageId mapped to
                // channel. Example: a game with id 7, key "k", package "p" and channel 3 stores
                // "7"→"k" and "p"→"3".
                SharedPreferences.Editor mEditor = ApplicationInit.appContext.getSharedPreferences("hgameinfo", 0).edit();
                for (int i = 0; i < response.cpGameMap.size(); i++) {
                    mEditor.putString(String.valueOf(response.cpGameMap.get(i).gameId), response.cpGameMap.get(i).key);
                    mEditor.putString(response.cpGameMap.get(i).packageId, String.valueOf(response.cpGameMap.get(i).channel));
                }
                mEditor.commit();
            }

            // A new AdvChecker is created for each sign response and becomes the homeHelper that
            // onDestroy releases.
            Changdu.this.homeHelper = new AdvChecker();
            Changdu.this.homeHelper.pullAdvertisement(Changdu.this, showTips, new AdvertiseCallback(this));

            if (response.quickRecharge != null) {
                // Non-numeric channel or amount values are ignored, but the least money is still
                // saved afterwards.
                try {
                    NetworkUtil.saveQuickRecharge(Changdu.this, Integer.valueOf(response.quickRecharge.Chl).intValue(),
                            Double.valueOf(response.quickRecharge.DefaultMoney).doubleValue());
                } catch (Throwable ignored) {
                }
                NetworkUtil.saveLeastMoney(Changdu.this, response.quickRecharge.LeastMoney);
            }
        }

        @Override
        public void onError(int protocol, int errorCode, DataPullover.PullResult pullResult) {
            // A failed sign pull only marks the pull helper for retry, if one exists.
            if (Changdu.this.pullHelper != null) {
                Changdu.this.pullHelper.setRetry(true);
            }
        }
    }

    public class CountViewHolder {
        public int start;
        public int end;
        public int step;
        public TextView labelView;
        public TextView valueView;

        public CountViewHolder(TextView labelView, TextView valueView) {
            this.labelView = labelView;
            this.valueView = valueView;
        }
    }

    /**
     * Defaults to 3 when no gender was ever chosen.
     */
    final int getFirstSelectGender() {
        SharedPreferences p = getSharedPreferences("setting", 0);
        return p.getInt("first_select_gender", 3);
    }

    /**
     * Topics are requested with a cache path, and replies go to topicCallback.
     */
    final void requestTopics() {
        if (dataPullover != null) {
            String cache = dataPullover.getCachePath(DataPullover.Protocol.ACT, 10004, null, null, ProtocolData.TopicQuickResponse.class);
            String url = MetaDetailHelper.getUrl(10004, null);
            dataPullover.pullNdData(DataPullover.Protocol.ACT, 10004, url, ProtocolData.TopicQuickResponse.class, null, cache, topicCallback, true);
        }
    }

    protected void applyTopics(ProtocolData.TopicQuickResponse response) {
        if (response == null) {
            return;
        }

        if (this.menuContainer != null) {
            // An empty or missing topic list restores the default menu instead of clearing it.
            if (response.topics == null || response.topics.size() == 0) {
                if (headMenu != null) {
                    headMenu.showDefault();
                }
            } else {
                if (headMenu != null) {
                    headMenu.setTopics(response.topics);
                }
            }

            headMenu.setMenuLVDividerHeight();
            menuContainer.invalidate();
        }
    }

    /**
     * 首页初始化弹窗活动
     */
    public synchronized void initPopupAd() {

        int channelId = AppConfig3.getInstance().getChannelType();

        if (channelId != 0) {
            return;
        }

        if (popupAd == null) {
            popupAd = PopupAdvertise.create(this, false, true, false);
        } else {
            return;
        }

        if (popupAd != null) {
            popupAd.show(true);
        }
    }

    /**
     * Shows "+num" in bold and restarts the fade from alpha 0 toward 255; PollTimerTask runs every
     * 70 ms on the timer thread.
     */
    public void showAddNumAnimation(int num) {
        animMaxAlpha = 0xff;
        animAlpha = 0x00;
        addNumView.setVisibility(View.VISIBLE);
        addNumView.getPaint().setFakeBoldText(true);
        addNumView.setText("+" + String.valueOf(num));
        timerB = new Timer();
        timerB.schedule(new PollTimerTask(this), 0, 70);
    }

    /**
     * Returns the reply that getNdData gives for the sign gift request, or null when there is
     * none.
     */
    public ProtocolData.UserSignResponse getCurrentSignGift() {
        NetWriter netWriter = new NetWriter();
        String urlGet = netWriter.url(4002);
        if (dataPullover == null) {
            dataPullover = new DataPullover();
        }
        ProtocolData.UserSignResponse response = dataPullover.getNdData(DataPullover.Protocol.ACT, 4002, urlGet.toString(), ProtocolData.UserSignResponse.class);

        if (response != null) {
            return response;
        }
        return null;
    }

    /**
     * 运行动画显示赠送书值
     */
    public void startBookNumAnim(int giftBookCon) {
        // The header text must be a plain integer or Integer.valueOf throws. Example: "120" with a
        // gift of 30 sets bookCount to 150, and RefreshTimerTask runs every 5 ms.
        int currentNum = Integer.valueOf(menuHeader.getGiftCoinText()).intValue();
        bookCount = currentNum + giftBookCon;
        timerA = new Timer();
        timerA.schedule(new RefreshTimerTask(this), 0, 5);
    }

    /**
     * 运行动画显示赠送金豆
     *
     * @param giftBeanCon
     */
    public void startCoinAnim(int giftBeanCon) {
        // Same scheme for coins: the parsed current coin text plus the gift becomes coinCount, and
        // DelayTimerTask runs every 100 ms.
        int currentNum = Integer.valueOf(menuHeader.getChangduCoinText()).intValue();
        coinCount = currentNum + giftBeanCon;
        timerC = new Timer();
        timerC.schedule(new DelayTimerTask(this), 0, 100);
    }

    /**
     * A positive unread comment count sets the grid's red point at index 4; zero or less clears
     * it.
     */
    void applyUnreadComment(ProtocolData.GetUserInfoResponse response) {
        if (response == null || headGrid == null) {
            return;
        }

        if (response.unReadComment > 0) {
            hasUnreadComment = true;
            headGrid.setRedPoint(hasUnreadComment, 4);
        } else {
            hasUnreadComment = false;
            headGrid.setRedPoint(hasUnreadComment, 4);
        }
    }

    public void updateShelfRedDot() {
        BaseActivity currentActivity = ActivityStack.getInstance().findActivity(new HomeBookShelfFilter(this));
        if (currentActivity != null && currentActivity instanceof BookShelfActivity) {
            BookShelfActivity shelfActivity = (BookShelfActivity) currentActivity;
            // The shelf's menu dot shows when any of unread comments, pending sign-in or new fans
            // is set.
            if (hasUnreadComment || needSignIn || hasNewFans) {
                shelfActivity.setMenuRedPoint(true);
            } else {
                shelfActivity.setMenuRedPoint(false);
            }
        }
    }

    public int loadBadgeCount() {
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences(KEY_MSG_COUNT, 0);
        badgeCount = preferences.getInt(KEY_MSG_COUNT, 0);
        return badgeCount;
    }

    /**
     * commit writes synchronously, so the count is on disk when this returns.
     */
    public void saveBadgeCount(int count) {
        badgeCount = count;
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences(KEY_MSG_COUNT, 0);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_MSG_COUNT, count);
        editor.commit();
    }

    public void refreshCircle() {

        AccountUtils.syncCircle(this);
    }

    /**
     * The needshop preferences hold the one-shot showshop and showshelf flags; the setters commit
     * synchronously, so a cleared flag stays cleared even if the process dies right after.
     */
    private boolean shouldShowStoreTab() {
        return ApplicationInit.appContext.getSharedPreferences("needshop", 0).getBoolean("showshop", false);
    }

    private void setShowShop(boolean show) {
        SharedPreferences.Editor editor = ApplicationInit.appContext.getSharedPreferences("needshop", 0).edit();
        editor.putBoolean("showshop", show);
        editor.commit();
    }

    private boolean shouldShowShelf() {
        return ApplicationInit.appContext.getSharedPreferences("needshop", 0).getBoolean("showshelf", false);
    }

    private void setShowShelf(boolean show) {
        SharedPreferences.Editor editor = ApplicationInit.appContext.getSharedPreferences("needshop", 0).edit();
        editor.putBoolean("showshelf", show);
        editor.commit();
    }

    /**
     * The default avatar shows until the pull completes; the VIP mark is set even when no loader
     * exists.
     */
    public void loadAvatar(String url, boolean isVip) {
        if (avatarPuller != null) {
            String avatarUrl = stripAvatarUrl(url);
            avatarPuller.pullDrawable(this, avatarUrl, R.drawable.default_big_avatar, 0, 0, new AvatarPullListener(this));
        }
        menuHeader.setVipVisible(isVip);
    }

    // 去掉头像地址中 "?" 之后第一个 "," 及其后的部分
    String stripAvatarUrl(String url) {
        // Example: "a/b.png?x=1,2" has "?" at 7 and "," at 11, giving "a/b.png?x=1". Without "?"
        // the index is -1 and the URL stays unchanged, as it does when "?" is the first character.
        if (!TextUtils.isEmpty(url)) {
            int queryIndex = url.indexOf("?");
            int commaIndex = url.indexOf(",", queryIndex);
            if (queryIndex > 0 && commaIndex > 0) {
                url = url.substring(0, commaIndex);
            }
        }
        return url;
    }

    /**
     * With no panel the answer is true; otherwise only state 2 makes it false.
     */
    public boolean isPanelAvailable() {
        if (panelController == null) {
            return true;
        }

        return (panelController.getState() != 2);
    }

    /**
     * Acts only when is_first_in is stored as true, and resets it before reporting, so later calls
     * return early; a missing key counts as not first.
     */
    public synchronized void checkFirstInstall(long startTime) {
        SharedPreferences sharedPreferences = getSharedPreferences("setting", 0);
        if (!sharedPreferences.getBoolean("is_first_in", false)) {
            //非首次启动
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_first_in", false);
        editor.commit();

        Logger.error("first install ========================");

        ActivationReporter activation = new ActivationReporter();
        activation.report(this);

        new ActivationReportThread(this, startTime).start();
    }

    void applyLoginState(ProtocolData.GetUserInfoResponse response) {
        // With no response, one is built from the current session or, failing that, from the
        // logged-in session stored by UserSessionDao. Its resultState is set to the same value the
        // success branch below checks, so the header is filled.
        if (response == null) {
            if (UserSession.getCurrentUser() != null) {
                ProtocolData.GetUserInfoResponse responseInfo = ProtocolData.getInstance().new GetUserInfoResponse(null);

                response = new UserSessionInfo().fillUserInfoResponse(responseInfo, UserSession.getCurrentUser());
                response.resultState = 10000;
                response.userHeadImg = stripAvatarUrl(response.userHeadImg);
            } else {
                UserSessionDao userSessionDao = new UserSessionDao();
                UserSessionInfo userSessionCurrentSelected = userSessionDao.loadLoggedInSession();
                UserSession.setCurrentUser(userSessionCurrentSelected);
                if (userSessionCurrentSelected != null) {
                    ProtocolData.GetUserInfoResponse responseInfo = ProtocolData.getInstance().new GetUserInfoResponse(null);

                    response = new UserSessionInfo().fillUserInfoResponse(responseInfo, userSessionCurrentSelected);
                    response.resultState = 10000;
                    response.userHeadImg = stripAvatarUrl(response.userHeadImg);
                }
            }
        }

        if (response != null) {
            PayManager.getInstance().userInfo.account = response.account;
            PayManager.getInstance().userInfo.nickName = response.nickName;
            PayManager.getInstance().userInfo.money = response.money;
            PayManager.getInstance().userInfo.giftMoney = response.giftMoney;
            PayManager.getInstance().userInfo.userId = String.valueOf(response.userId);
            // The response is merged into the current session, which is saved only when it has a
            // positive user id and a non-empty account.
            UserSession.setCurrentUser(new UserSessionInfo().applyUserInfoResponse(UserSession.getCurrentUser(), response));
            if (response.userId > 0 && !TextUtils.isEmpty(response.account)) {
                new UserSessionDao().upsertSession(UserSession.getCurrentUser());
            }

            // Only this result state fills the header; any other marks the user as not logged in
            // but keeps the current header contents.
            if (response.resultState == 10000) {
                loadAvatar(response.userHeadImg, response.isVip);
                menuHeader.setNameText(response.nickName);
                menuHeader.setChargeAreaVisible(response.isNotShowChargeBtn == 0);
                menuHeader.setChangduCoinVisible(response.isNotShowMoney == 0);

                menuHeader.setTipVisibility(View.GONE);
                if (ResourceUtil.getBoolean(R.bool.show_user_level)) {
                    menuHeader.setExpLevel(response.expLv, response.expImg); // 显示用户等级
                }

                if (userPanelView != null) {
                    userPanelView.setVisibility(View.VISIBLE);
                }

                menuHeader.setChangduCoinText(String.valueOf(response.money)); // 充值币
                menuHeader.setGiftCoinText(String.valueOf(response.giftMoney)); // 金豆

                updateSignButton();

                setBindPhoneVisibility(response.phone);

                isUserLoggedIn = true;
            } else {
                isUserLoggedIn = false;
                updateSignButton();
            }
        } else {
            /* 出现默认头像 */
            if (menuHeader != null) {
                menuHeader.setAvatarResource(R.drawable.default_big_avatar);
            }

            menuHeader.hideOptionalViews();
            if (userPanelView != null) {
                userPanelView.setVisibility(View.GONE);
            }

            isUserLoggedIn = false;
            updateSignButton();
        }
    }

    void setBindPhoneVisibility(String phone) {
        // When the resource flag is on, the bind icon shows only for an empty phone number; when
        // it is off, the icon is always hidden.
        if (ResourceUtil.getBoolean(R.bool.showBindPhoneSlide)) {
            if (phoneBindView != null) {
                if (TextUtils.isEmpty(phone)) {
                    phoneBindView.setVisibility(View.VISIBLE);
                } else {
                    phoneBindView.setVisibility(View.GONE);
                }
            }
        } else {
            phoneBindView.setVisibility(View.GONE);
        }
    }

    final void onSignClicked() {
        if (panelController != null) {
            panelController.wakeUp();
        }

        // The sign screen opens only when the network is available, after its reminder
        // notification is canceled; the statistics event is sent either way.
        StatisticsHelper.onEvent(this, "50001", "本地签到1（个人中心）");
        if (DownloadManager.isNetworkAvailable()) {
            SignNotificationScheduler.cancelNotification();
            startActivity(new Intent(this, SignActivity.class));
        }
    }

    public void onShelfShown(boolean isFirst) {
    }

    public int getAnimStep(int value) {
        // Example: 20000 gives 1000; 5000 gives 100; 700 gives 50; 200 gives 10; 50 gives 1.
        int step = 100;
        if (value >= 10000) {
            step = 1000;
        } else if (value < 1000 || value >= 10000) {
            step = value >= 500 && value < 1000 ? 50 : value >= 100 && value < 500 ? 10 : 1;
        }
        return step;
    }

    public void refreshMenu() {
    }
}
