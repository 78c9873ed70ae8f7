package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tormelin.AppConfig2;
import com.tormelin.ApplicationInit;
import com.tormelin.StatisticsHelper;
import com.tormelin.bookplayer.ListenPanel;
import com.tormelin.bookplayer.ListenPanelCallback;
import com.tormelin.bookread.ReaderState;
import com.tormelin.bookread.epub.EpubHelper;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.ChapterErrorReporter;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.PanelPadding;
import com.tormelin.bookread.text.textpanel.ReadAdManager;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.changdulib.io.AsyncLoader;
import com.tormelin.changdulib.util.BitmapCounter;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.FullscreenHelper;
import com.tormelin.common.MenuBackground;
import com.tormelin.common.PageTurnHelper;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.guide.WizardHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.payment.PurchaseCache;
import com.tormelin.setting.ReadSettings;
import com.tormelin.tracking.ActionTracker;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;
import com.tormelin.util.host.WindowHost;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.novelzone.BookSession;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;

public class TextViewerActivity extends ViewerActivity implements WindowHost.ProgressListener {
    public static final int REQUEST_CODE_BOOK_CHANGE = 100014;
    public static final int MAX_TEXT_ROWS = 6;
    public static final String BUTTON_ID_KEY = "ButtonId";
    public static final int MODE_SCROLL = 2;
    public static final int STATE_READY = 3;
    public static Bundle lastBundle;
    public static final int ACTION_CODE_CONTENTS = 1237;
    public static final int ACTION_CODE_SETTING = 1240;
    public static final int CODE_MINUS_1001 = -1001;
    public static final String BUTTON_ACTION = TextViewerActivity.class.getName() + ".BUTTON_ACTION";
    public ButtonBroadcastReceiver buttonReceiver;
    public ReadPhoneReceiver phoneReceiver;
    private FrameLayout brightnessHost;
    private ViewHelper listenSetting;
    StatePanelView statePanel;
    StateBannerView stateBanner;
    private View settingPanel;
    PopupWindow contentPopup;
    ChapterErrorReporter chapterLoader2;
    private Button chapterButton;
    private FullscreenHelper fullscreenHelper;
    BrightnessRegulator brightnessRegulator;
    private ReadAdView adLoader;
    private ReadTimeTracker2 chapterRequestHelper;
    SeekBar brightnessSeekBar;
    MenuBackground menuBackground;
    private Timer chapterTimer;
    private BroadcastReceiver networkReceiver;
    AsyncLoader bookFile = null;
    TextDraw textDraw = null;
    private RelativeLayout contentLayout = null;
    private int sectOffset = 0;
    long lastPosition = 0L;
    volatile boolean chapterChanging = false;
    SeekBar progressBar = null;
    EditText jumpEditText = null;
    Dialog jumpDialog = null;
    private View jumpPanel = null;
    TextView percentText = null;
    View menuView = null;
    View menuBottomView = null;
    private View bookmarkView = null;
    View bottomPanel = null;
    private Button searchButton = null;
    EditText searchInput = null;
    private float progressPercent = 0.0F;
    private Animation menuShowAnim = null;
    private Animation hideAnim = null;
    private Animation buttonShowAnim = null;
    private Animation buttonHideAnim = null;
    private Animation leftShowAnim = null;
    private Animation hideRightAnim = null;
    boolean firstLoad = true; // 标识是否第一次读文件
    boolean isCatalogOpened = false;// 标识是否打开目录
    private long lastBitmapCount = 0L;
    private boolean jumpedToChapter = false;
    boolean listenScreen = false;
    ListenPanel ttsPlayer = null;
    boolean busyFlag = false;
    private boolean offsetSaved = false;
    private TextConverter gestureHelper = new TextConverter();
    public boolean autoPlay = false;
    DataPullListener<ProtocolData.Response_30010> chapterInfoCallback = new Protocol30010Callback(this);
    View.OnClickListener defaultClickListener = new ChapterNameClickListener(this);
    private View.OnClickListener onParaSwitchClick = new ParaSwitchClickListener(this);
    private View.OnClickListener onDownloadClick = new DownloadClickListener(this);
    private View.OnClickListener onContentClick = new ContentClickListener(this);
    private View.OnClickListener onBookmarkClick = new BookmarkClickListener(this);
    private SeekBar.OnSeekBarChangeListener progressChangeListener = new ProgressSeekBarListener(this);
    private View.OnClickListener bottomMenuClickListener = new BottomMenuClickListener(this);
    public Handler uiHandler = new UiHandler(this);
    Handler drawFinishHandler = new DrawFinishHandler(this);
    private Handler historyHandler = new HistoryHandler(this);
    Handler loadHandler = new LoadHandler(this);
    Handler toolControlHandler = new MessageHandler(this);
    ListenPanelCallback listenListener = new PlayerControlListener(this);
    Handler repaintHandler = new CountdownHandler(this);
    boolean returnedFromSettings = false;
    View.OnClickListener actionClickListener = new ActionClickListener(this);

    public class TextFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            if (TextViewerActivity.this.matchesSuffixResId(file.getName(), com.tormelin.R.array.fileEndingText))
                return true;
            return false;
        }
    }

    private class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                stopAutoScroll();
            }
        }
    }

    /**
     * Returns the stored first-open flag for the book and clears it, so only the first call after
     * it was set can return true. Returns false when no flag was stored.
     */
    private boolean getIsFirstNdl() {
        String bookIdValue = "";
        boolean isFirst = false;
        // The book id comes from the "bookid=" parameter of ndActionUrl, matched
        // case-insensitively. If that is absent, the bookId field is used instead.
        if (!TextUtils.isEmpty(this.ndActionUrl)) {
            String url = this.ndActionUrl;
            NdAction.Entity entity = NdAction.Entity.parse(url);
            String[] params = (entity != null ? entity.getParameters() : url).split("&");
            for (int i = 0; i < params.length; i++) {
                if (params[i].toLowerCase().startsWith("bookid=")) {
                    // 7 is the length of "bookid=", so "BookId=123" yields "123".
                    bookIdValue = params[i].substring(7);
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(bookIdValue)) {
            bookIdValue = bookId;
        }
        if (!TextUtils.isEmpty(bookIdValue)) {
            SharedPreferences sp = getSharedPreferences("new_online_book_statu", Context.MODE_PRIVATE);
            isFirst = sp.getBoolean(bookIdValue, false);
            // Only an existing key is overwritten with false, so books that never had the flag get
            // no entry.
            if (sp.contains(bookIdValue)) {
                ApplicationInit.appContext.getSharedPreferences("new_online_book_statu", Context.MODE_PRIVATE)
                        .edit().putBoolean(bookIdValue, false).commit();
            }
        } else {
            Log.e("getIsFirstNdl", "bookid = null");
        }
        return isFirst;
    }

    final void exitReader() {
        lastBundle = null;
        EpubHelper.release();
        finish();
        BookSession session = BookSession.find(this);
        if (session != null) {
            session.close();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    // Keeps the value within 12..60.
    private int clampTextSize(float size) {
        // Math.round rounds halves up before clamping. For example, 11.6 becomes 12 and is kept,
        // 60.5 becomes 61 and is clamped to 60, and 8 is raised to 12.
        int round = Math.round(size);
        if (round > 60) {
            round = 60;
        } else if (round < 12) {
            round = 12;
        }
        return round;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While busy, every touch is swallowed before any child view or the listen panel sees it.
        if (busyFlag) {
            return true;
        }
        // The listen panel gets the first claim on a touch. A touch it consumes never reaches the
        // page.
        if (ttsPlayer != null && ttsPlayer.handleTouchEvent(event)) {
            return true;
        }
        // Children receive the event even while waiting. The result of super is ignored and the
        // method reports a consumed event only while waiting.
        super.dispatchTouchEvent(event);
        if (isWaiting()) {
            return true;
        }
        // The setting-changed flag is reset on a finger lift only when the page is idle: not
        // turning, dragging or long-pressing. ACTION_MASK strips the pointer index so multi-touch
        // ups match too.
        if (textDraw != null && !textDraw.isTurningPage() && !textDraw.isDragging() && !textDraw.isLongPressing()) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    settingContent.setSettingChanged(false);
                    break;
                default:
                    break;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        // Trackball input is dropped while a page turn is in progress.
        if (textDraw != null && !textDraw.isTurningPage()) {
            return textDraw.onTrackballEvent(event);
        }
        return false;
    }

    private void ensurePurchased() {
        resolveBookId();
        // With no cached ids for the book, loading is deferred behind the waiting screen.
        // Otherwise the book loads at once.
        if (PurchaseCache.getCachedIds(bookId) == null) {
            showWaiting(new SafeInitRunnable(TextViewerActivity.this));
        } else {
            loadBook();
        }
    }

    /**
     * 显示菜单
     */
    final void showMenu() {

        Button pButton = (Button) find(com.tormelin.R.id.para_switch);
        if (pButton != null) {
            if (TextUtils.isEmpty(bookId)) {
                pButton.setVisibility(View.GONE);
            } else {
                pButton.setVisibility(View.VISIBLE);
                pButton.setSelected(settingContent.isParagraphSwitchOn());
            }
            pButton.setOnClickListener(onParaSwitchClick);
            pButton.setSelected(settingContent.isParagraphSwitchOn());
        }

        if (progressBar != null) {

            try {
                // The progress bar is refreshed before the busy and ready checks below, so it
                // updates even when the menu ends up not showing. Failures such as a missing
                // textDraw or bookFile are only logged.
                this.progressPercent = (float) textDraw.getCurrentOffset() / bookFile.getTotalLength()
                        * 100;

                // Progress is kept in tenths of a percent. An offset of 2500 in 10000 gives 25.0%,
                // which becomes 250.
                progressBar
                        .setProgress((int) (Math.round(this.progressPercent * 10)));

            } catch (Exception error) {
                error.printStackTrace();
            }
        }

        if (busyFlag) {
            return;
        }

        if (textDraw != null && !textDraw.isReady()) {
            return;
        }
        if (loadHandler.hasMessages(0)) {
            return;
        }
        // 3 is STATE_READY. Until the player is ready the menu stays hidden, and with autoPlay
        // set, listen mode is turned on instead.
        if (getPlayerState() != 3) {
            if (autoPlay) {
                updateListenMode(true);
            }
            return;
        }

        View leftButtons = findViewById(com.tormelin.R.id.ll_btn_left);
        if (leftButtons != null) {
            leftButtons.setVisibility(View.VISIBLE);
            if (leftShowAnim != null) {
                leftButtons.startAnimation(leftShowAnim);
            }
        }

        View buttonRight = findViewById(com.tormelin.R.id.btn_right);
        if (buttonRight != null && !TextUtils.isEmpty(bookId)) {
            buttonRight.setVisibility(View.VISIBLE);
            if (buttonShowAnim != null) {
                buttonRight.startAnimation(buttonShowAnim);
            }
        }

        View to_org = findViewById(com.tormelin.R.id.ib_webbook_toorg);
        if (null != to_org && !TextUtils.isEmpty(webBookName)) {
            to_org.setVisibility(View.VISIBLE);
            if (buttonShowAnim != null) {
                to_org.startAnimation(buttonShowAnim);
            }
        }

        //目录
        findViewById(com.tormelin.R.id.txt_content).setOnClickListener(onContentClick);
        //书签
        findViewById(com.tormelin.R.id.txt_bookmark).setOnClickListener(onBookmarkClick);
        //下载
        findViewById(com.tormelin.R.id.txt_download).setOnClickListener(onDownloadClick);
        bookmarkView.setOnClickListener(defaultClickListener);
        String chapter = statePanel.getChapterName();
        // The chapter name shown on the bookmark row goes through the text converter only when
        // conversion is enabled.
        if(AppConfig2.textConvertEnabled && gestureHelper!=null){
            chapter = gestureHelper.convert(chapter);
        }
        ((TextView) bookmarkView.findViewById(com.tormelin.R.id.name_label)).setText(chapter);
        //返回键
        findViewById(com.tormelin.R.id.top_back).setOnClickListener(new MenuDirectoryClickListener(this));

        menuView.setVisibility(View.VISIBLE);
        menuView.startAnimation(menuShowAnim);

        // The bookmark icon reflects whether the current chapter already has a record.
        if (existsChapterRecord()) {
            showBookmarkIcon();
        } else {
            hideBookmarkIcon();
        }

        textDraw.setMenuShow(true);

        if (fullscreenHelper != null) {
            fullscreenHelper.showBars(this.settingContent.isFullScreen());
        }

        if (isBottomWizardShown()) {
            WizardHelper.showWizardAt(this, WizardHelper.Wizard.menu_first, 0);
            setBottomWizardShown(false);
        }
        // Ads rotate each time the menu fully opens. The early returns above skip this.
        adLoader.rotateAds();
    }

    private void checkDownloads() {
        if (DownloadManager.isAvailable()) {
            // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queuing behind other
            // AsyncTasks.
            new CommentCountTask(TextViewerActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    final void hideMenu() {
        hideMenu(true);
    }

    /**
     * With withAnim false, views are hidden without animations. onResume uses this path.
     */
    private void hideMenu(boolean withAnim) {

        if (menuBottomView != null) {
            menuBottomView.setVisibility(View.GONE);
        }

        View leftButtons = findViewById(com.tormelin.R.id.ll_btn_left);
        if (leftButtons != null) {
            leftButtons.setVisibility(View.GONE);
            if (withAnim && hideRightAnim != null) {
                leftButtons.startAnimation(hideRightAnim);
            }
        }

        View buttonRight = findViewById(com.tormelin.R.id.btn_right);
        if (buttonRight != null && !TextUtils.isEmpty(bookId)) {
            buttonRight.setVisibility(View.GONE);
            if (withAnim && buttonHideAnim != null) {
                buttonRight.startAnimation(buttonHideAnim);
            }
        }

        View to_org = findViewById(com.tormelin.R.id.ib_webbook_toorg);
        if (to_org != null && !TextUtils.isEmpty(webBookName)) {
            to_org.setVisibility(View.GONE);
            if (withAnim && buttonHideAnim != null) {
                to_org.startAnimation(buttonHideAnim);
            }
        }

        menuView.clearFocus();
        // Click listeners set in showMenu are removed so hidden menu items cannot react.
        findViewById(com.tormelin.R.id.top_back).setOnClickListener(null);
        //目录
        findViewById(com.tormelin.R.id.txt_content).setOnClickListener(null);
        //书签
        findViewById(com.tormelin.R.id.txt_bookmark).setOnClickListener(null);
        //下载
        findViewById(com.tormelin.R.id.txt_download).setOnClickListener(null);
        findViewById(com.tormelin.R.id.para_switch).setOnClickListener(null);
        brightnessHost.requestLayout();
        menuView.setVisibility(View.INVISIBLE);
        if (this.textDraw != null) {
            this.textDraw.setAction(true);
        }
        if (withAnim && hideAnim != null) {
            menuView.startAnimation(hideAnim);
        }

        if (this.textDraw != null) {
            this.textDraw.setMenuShow(false);
        }

        if (fullscreenHelper != null) {
            // Bars are hidden completely only when the listener banner is not visible.
            boolean isBannerState = findViewById(com.tormelin.R.id.LinearLayoutListener) != null
                    && findViewById(com.tormelin.R.id.LinearLayoutListener).getVisibility() == View.VISIBLE;
            fullscreenHelper.hideBars(!isBannerState, this.settingContent.isFullScreen(), withAnim);
        }

        // The menu background is created on first need, so it must exist before needsShow is
        // queried.
        if (menuBackground == null) {
            initMenu();
        }
        if (menuBackground.needsShow()) {
            menuBackground.show(this);
        }

    }

    final void showSearchPanel() {
        // Search opens only in player state 3 and only when the search button has been set up.
        if (getPlayerState() != 3) {
            return;
        }

        if (searchButton == null) {
            return;
        }

        if (this.searchButton != null) {
            this.searchButton
                    .setEnabled(true);
        }
        if (this.bottomPanel != null) {
            this.bottomPanel.setVisibility(View.VISIBLE);
            // The footer gets a touch blocker while open. hideSearchPanel removes it.
            this.bottomPanel.setOnTouchListener(new FooterTouchBlocker(this));
        }
        if (this.searchInput != null) {
            this.searchInput.requestFocus();
            Utils.showSoftInput(this.searchInput);
        }
        if (textDraw != null) {
            textDraw.setSearchPanelShow(true);
        }
    }

    final void hideSearchPanel() {
        this.bottomPanel.setVisibility(View.GONE);
        this.bottomPanel.setOnTouchListener(null);
        closeSession();
        if (textDraw != null) {
            textDraw.setSearchPanelShow(false);
        }
        Utils.hideSoftInput(this.searchInput);
    }

    private void showProgressPanel() {
        this.jumpPanel.setVisibility(View.VISIBLE);
        this.percentText.setVisibility(View.VISIBLE);
        if (listenSetting != null) {
            listenSetting.hide();
        }
        Animation jumpAnim = AnimationUtils.loadAnimation(TextViewerActivity.this,
                com.tormelin.R.anim.show_anim);
        jumpAnim.setDuration(150);
        this.jumpPanel.startAnimation(jumpAnim);
        if (this.textDraw != null) {
            try {
                // The start of the current page or scroll view is recorded in lastPosition and
                // sectOffset. Mode 0 is page mode and mode 1 is scroll mode. Other modes leave the
                // old values in place.
                switch (this.settingContent.getPageTurnMode()) {
                    case 0:
                        this.lastPosition = this.textDraw.getPageStartPosition();
                        this.sectOffset = this.textDraw.getPageStartOffset();
                        break;
                    case 1:
                        this.lastPosition = this.textDraw.getScrollStartPosition();
                        this.sectOffset = this.textDraw.getScrollStartOffset();
                        break;
                }
                this.progressPercent = (float) this.textDraw.getCurrentOffset() / this.bookFile.getTotalLength()
                        * 100;
                // Rounds to two decimals and caps at 100. For example, 33.3333 becomes 33.33, the
                // bar gets 333 and the label shows "33.33%".
                this.progressPercent = (float) Math.round(this.progressPercent * 100) / 100;
                if (this.progressPercent > 100) {
                    this.progressPercent = 100;
                }

                this.progressBar
                        .setProgress((int) (Math.round(this.progressPercent * 10)));
                this.percentText.setText(this.progressPercent + "%");
                // The chapter button is disabled and shown selected whenever jumping is not
                // allowed in the current read state.
                chapterButton.setEnabled(this.textDraw.getReadState().isJumpEnabled());
                chapterButton.setSelected(!this.textDraw.getReadState().isJumpEnabled());
            } catch (Exception error) {
                Logger.error(error);
            }

            hideMenu();
        }
    }

    final void showSettingPanel() {
        if (settingPanel != null) {
            findViewById(com.tormelin.R.id.panel_setting).setVisibility(View.VISIBLE);
            settingPanel.setVisibility(View.VISIBLE);
            // The seek bar is synced with the regulator only when a regulator exists.
            if (this.brightnessRegulator != null)
                this.brightnessSeekBar.setProgress(this.brightnessRegulator
                        .getBrightData());

            Animation showAnim = AnimationUtils.loadAnimation(TextViewerActivity.this,
                    com.tormelin.R.anim.show_anim);
            showAnim.setDuration(300);
            this.settingPanel.startAnimation(showAnim);
            hideMenu();
            if (this.textDraw != null) {
                this.textDraw.setAction(false);
                this.textDraw.setSettingPanelShow(true);
            }
            // A page turn still animating is stopped, and the position it settled on is recorded.
            // onResume later jumps back to this position after settings change. Progress is saved
            // only if it has not been saved already.
            if (textDraw != null && !firstLoad && textDraw.isTurning()) {
                textDraw.abortAnimation();
                switch (settingContent.getPageTurnMode()) {
                    case 0:
                        this.lastPosition = this.textDraw.getPageStartPosition();
                        this.sectOffset = this.textDraw.getPageStartOffset();
                        break;
                    case 1:
                        this.lastPosition = this.textDraw.getScrollStartPosition();
                        this.sectOffset = this.textDraw.getScrollStartOffset();
                        break;
                }
                actualOffset = (int) this.textDraw.getCurrentOffset();
                chapterChanging = false;
                if (!this.offsetSaved) {
                    saveProgress();
                }
            }
        }
    }

    /**
     * The chapter timer is cancelled even when the setting panel was not visible.
     */
    final void hideSettingPanel() {
        if (settingPanel != null) {
            if (settingPanel.getVisibility() == View.VISIBLE) {
                findViewById(com.tormelin.R.id.panel_setting).setVisibility(View.GONE);
                settingPanel.setVisibility(View.GONE);
                Animation hideAnim = AnimationUtils.loadAnimation(TextViewerActivity.this, com.tormelin.R.anim.hide_anim);
                hideAnim.setDuration(200);
                settingPanel.startAnimation(hideAnim);

                if (this.textDraw != null) {
                    this.textDraw.setAction(true);
                    this.textDraw.setSettingPanelShow(false);
                }
            }
        }
        if (chapterTimer != null) {
            chapterTimer.cancel();
        }
    }

    private void addTextDraw() {
        RelativeLayout.LayoutParams lfp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The text view fills the space from the top down to bottom_group.
        lfp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lfp.addRule(RelativeLayout.ABOVE, com.tormelin.R.id.bottom_group);
        if (this.textDraw != null) {
            contentLayout.addView(this.textDraw, lfp);
            // This only has an effect after the view is attached to the layout.
            applyPageLayout();
        }
    }

    private void applyPageLayout() {
        // A hardware layer is applied only in scroll mode (1) with acceleration enabled, and only
        // once per view.
        if (this.textDraw != null && ReadSettings.getInstance().getPageTurnMode() == 1
                && ReadSettings.getInstance().isHardwareAccelerationOn()
                && !Utils.hasHardwareLayer(this.textDraw)) {
            Utils.setLayerType(this.textDraw, View.LAYER_TYPE_HARDWARE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (chapterRequestHelper != null) {
            chapterRequestHelper.resume();
        }
        ReadAdManager.getInstance().pauseAds();
        AppConfig2.currentActivity = null;
        SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);

        // lastVisitPage becomes 3 for a normal resume. A resume from the browser only clears the
        // flag and resets a stored 2 to 0.
        if (this.isFromBrowser == false) {
            sp.edit().putInt("lastVisitPage", 3).commit();
        } else {
            this.isFromBrowser = false;
            if (sp.getInt("lastVisitPage", 0) == 2) {
                sp.edit().putInt("lastVisitPage", 0).commit();
            }
        }

        PanelPadding.updatePadding(this);

        StatisticsHelper.onResumeStart(this);

        startSmartSplit();

        if (ttsPlayer != null) {
            if (ttsPlayer.resumePendingPlayback()) {
                this.textDraw.setListenSettingShow(true);
            }
        }
        applyFullscreen();

        refreshBannerState();
        updateBackground();
        updateBrightnessViews();

        // An open menu is closed without animation when the screen comes back.
        if (menuView.getVisibility() == View.VISIBLE) {
            hideMenu(false);
        }
        // The setting panel is closed on resume unless this resume follows returning from
        // settings. The flag is reset every time.
        if (!returnedFromSettings) {
            if (settingPanel != null && settingPanel.getVisibility() == View.VISIBLE) {
                // 关闭菜单设置窗口
                hideSettingPanel();
                refreshSchemeGrid();
            }
        }
        returnedFromSettings = false;

        StatisticsHelper.onResumeEnd(this);

        // Orientation is not enforced while listenScreen is set.
        if (listenScreen == false) {
            // 横竖屏
            if (settingContent.getScreenOrientation() == 2) {
                int ori = getResources().getConfiguration().orientation; // 获取屏幕方向
                // Setting 2 means follow the device. When the current orientation disagrees with
                // screen_set, setScreen is applied and the rest of the resume work is skipped.
                if ((ori == Configuration.ORIENTATION_PORTRAIT && screen_set == 1)
                        || (ori == Configuration.ORIENTATION_LANDSCAPE && screen_set == 0)) {
                    screen_set = 2;
                    setScreen(screen_set);
                    return;
                }
                screen_set = 2;
                setScreen(screen_set);

            } else if (screen_set != settingContent.getScreenOrientation()) {
                setScreen(settingContent.getScreenOrientation());
                return;
            }
        }

        // The first load has its own path, so none of this runs until a book has been read once.
        if (this.firstLoad == false) {
            if (settingContent.isSettingChanged()) {
                try {
                    Logger.info("settingchange:open");
                    PageTurnHelper.setNeedRefresh(true);
                    if (statePanel != null) {
                        statePanel.bringToFront();
                    }
                    if (stateBanner != null) {
                        stateBanner.bringToFront();
                    }
                    // Layout constants are reset before repaging so new font or spacing settings
                    // are applied when rebuilding from the saved position.
                    LayoutConstants.reset();

                    refreshBackground();
                    textDraw.jumpTo(this.lastPosition, this.sectOffset,
                            this.actualOffset);
                    textDraw.refreshPages();
                    textDraw.applySettings();
                } catch (FileNotFoundException error) {
                    Logger.error(error);
                } catch (UnsupportedEncodingException error) {
                    Logger.error(error);
                } catch (Exception error) {
                    Logger.error(error);
                }
                if (statePanel != null) {
                    statePanel.setColor(ReadSettings.getInstance().getStateColor());
                }
                if (stateBanner != null) {
                    stateBanner.setColor(ReadSettings.getInstance().getStateColor());
                }
                System.gc();
                // The changed flag is cleared and waiting is ended even if repaging threw.
                settingContent.setSettingChanged(false);
                textDraw.invalidate();
                textDraw.setWaiting(false);
            } else {
                if (textDraw == null) {
                    handler.sendEmptyMessage(1);
                } else {
                    // The view is rebuilt when bitmap operations happened since the last recorded
                    // count. A count of 0 means nothing was recorded yet and is skipped.
                    if (this.lastBitmapCount != 0
                            && this.lastBitmapCount != BitmapCounter.getInstance()
                            .getOperationCount()) {
                        Logger.info("onResume() reInit because bitmaps changed , mBitmapOperationCount :" + this.lastBitmapCount);
                        this.lastBitmapCount = BitmapCounter.getInstance()
                                .getOperationCount();

                        // A pending chapter jump consumes one rebuild, so the freshly opened
                        // chapter is not reloaded twice.
                        if (this.jumpedToChapter) {
                            this.jumpedToChapter = false;
                        } else {
                            try {
                                this.textDraw.reInit();
                                reloadContent();
                            } catch (Exception error) {
                                Logger.error(error);
                            }
                        }
                    }
                }
            }
        }

        if (isCatalogOpened && !textDraw.isLoading()) {
            if (!existsChapterRecord() && this.bookmarkView != null) { // 如果当前章节没有书签
                hideBookmarkIcon();
            }
        }

        // Selection, popups, the jump dialog and the brightness panel are closed before read-aloud
        // starts. The pending flag is cleared only afterwards.
        if (ReaderState.isReadAloudPending()) {
            if (textDraw != null) {
                if (textDraw.hasSelection()) {
                    this.textDraw.clearSelection();
                    this.textDraw.hidePopup();
                }
            }
            if (this.contentPopup != null && this.contentPopup.isShowing()) {
                this.contentPopup.dismiss();
            }

            if (this.jumpDialog != null && this.jumpDialog.isShowing()) {
                Utils.closeSoftInput(this.jumpEditText);
                this.jumpDialog.dismiss();
            }

            if (brightnessRegulator != null) {
                if (brightnessRegulator.isBrightnessShow()) {
                    brightnessRegulator.hideBrightnessPanel();
                }
            }
            startReadAloud();

            ReaderState.setReadAloudPending(false);
        }

        if (this.jumpedToChapter) {
            this.jumpedToChapter = false;
        }

        // A reader that is still not ready is nudged again through message 4.
        if (this.textDraw != null && !this.textDraw.isReady()) {
            handler.sendEmptyMessage(4);
        }
        notifyParentActivity();
        requestMenuData();

        ActionTracker.flush();
    }

    private void notifyParentActivity() {
        try {
            // Only a Changdu parent has its bottom tabs hidden. Any other parent throws a
            // ClassCastException, which is caught, and a missing parent is skipped.
            Changdu parent = (Changdu) getParent();
            if (parent != null) {
                parent.showBottomTabs(false);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public void applyFullscreen() {
        if (settingContent.isFullScreen()) {
            final WindowManager.LayoutParams att = getWindow()
                    .getAttributes();
            // Window attributes are written only when the fullscreen flag actually has to change.
            final boolean isFullScreen = (att.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // false to true
            if (isFullScreen == false) {
                att.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(att);
            }
            findViewById(com.tormelin.R.id.textbrowseview).setPadding(0, 0, 0, 0);
        } else {
            final WindowManager.LayoutParams att = getWindow()
                    .getAttributes();
            final boolean isFullScreen = (att.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // true to false
            if (isFullScreen == true) {
                att.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(att);
            }
            // Outside fullscreen the content is padded below the navigation bar.
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            findViewById(com.tormelin.R.id.textbrowseview).setPadding(0,
                    SmartBarUtils.getNavigationBarPaddingTop(this), 0, 0);
        }
    }

    private void registerScreenReceiver() {
        try {
            // One receiver instance is created and reused for later registrations. Registration
            // failures are only logged.
            if (this.networkReceiver == null) {
                this.networkReceiver = new ScreenOffReceiver();
            }
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            this.registerReceiver(this.networkReceiver, intentFilter);
        } catch (Throwable e) {
            Logger.warn(e);
        }
    }

    public void loadChapter(BookChapterInfo chapterInfo) {
        // Nothing happens without chapterLoader2. With roDownloader set, the chapter loads on the
        // thread pool. Otherwise its info is only collected.
        if (chapterLoader2 != null) {
            if (this.roDownloader != null) {
                new ChapterLoadTask(this, chapterInfo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                chapterLoader2.collectChapterInfo(chapterInfo);
            }
        }
    }

    public void sendRefreshMessage() {
        if (this.toolControlHandler != null) {
            Message msg = new Message();
            // 15 and 100017 are message codes handled by toolControlHandler.
            msg.what = 15;
            this.toolControlHandler.sendMessage(msg);
        }
    }

    public void sendUpdateMessage() {
        Message msg = new Message();
        msg.what = 100017;
        this.toolControlHandler.sendMessage(msg);
    }

}
