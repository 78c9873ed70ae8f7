/*
 * Base screen for the app's activities that every subclass inherits lifecycle, window and helper
 * behaviour from. onCreate fixes the font scale, restores power-saving settings and sets up a
 * swipe detector that dispatchTouchEvent feeds. onResume runs queued ResumeOperations, pushes the
 * activity onto ActivityStack, starts call-state listening and, in saving mode, binds
 * ModeSetService. onPause and onDestroy undo these steps. Static fields shared by all instances
 * (mIsFromOtherApplication, lastClickTime, mIsRegistScreenChangeReiver, systemScreenLight) track
 * app-wide state: savePreferences marks the user as inside the app and resetPreferences marks them
 * as having left. It also provides waiting-dialog, bookmark, download-complete, orientation and
 * action-dispatch helpers.
 */
package com.tormelin;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.bookread.EyestrainManager;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfPaths;
import com.tormelin.bookshelf.ShelfItem;
import com.tormelin.bookshelfdb.BookmarkDao;
import com.tormelin.bookshelfdb.CoverDatabase;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.changdulib.parser.ndb.ResultCallback;
import com.tormelin.changdulib.util.ActivityReleaser;
import com.tormelin.changdulib.util.DeviceUtil;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlUtil;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.widget.dialog.BuyDialog.AlertDialogBuilder;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManager;
import com.tormelin.favorite.model.Bookmark;
import com.tormelin.home.Changdu;
import com.tormelin.home.HomeSession;
import com.tormelin.lib.netreader.ChargeRegionUtils;
import com.tormelin.os.CompatHelper;
import com.tormelin.setting.ModeSet;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.power.SavePower;
import com.tormelin.setting.settingservice.ModeSetClient;
import com.tormelin.setting.settingservice.ModeSetConnection;
import com.tormelin.setting.settingservice.ModeSetService;
import com.tormelin.util.SwipeGestureListener;
import com.tormelin.util.Utils;
import com.tormelin.util.WaitingDialog;
import com.tormelin.util.window.WindowHost.ProgressListener;
import com.tormelin.util.window.WindowStyler;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.ChapterTask;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.style.ZoneConfig;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Implements AlphaSettable through setAlpha, and WaitingView through the showWaiting/hideWaiting
 * overloads and getActivity.
 */
public class BaseActivity extends Activity implements AlphaSettable, WaitingView {
    /**
     * Static and shared by all instances; finish sets it back to false when supposeExitChangdu
     * says the last page is closing.
     */
    protected static boolean isFromBrowser;
    public Context mContext;
    /**
     * True only between onResume and onPause.
     */
    public boolean isEnable = false;
    /**
     * Return codes of addBookmark: -1 when the DB insert fails or throws, 0 when the chapter
     * already has a bookmark, 1 on success.
     */
    public static final int ADD_BOOKMARK_FAIL = -1;
    public static final int ADD_BOOKMARK_NONE = 0;
    public static final int ADD_BOOKMARK_SUCCESS = 1;
    /**
     * Passed as the extension to onDownloadComplete_book, which swaps it for "ndl" in the file
     * path.
     */
    public static final String EPUB_SUFFIX = "epub";

    public ReadSettings settingContent = ReadSettings.getInstance();

    /**
     * Static, so the guard holds across every instance: after any activity registers, the others
     * skip registering until unregistScreenChangeReceiver clears the flag.
     */
    private static boolean mIsRegistScreenChangeReiver;
    // 判断用户是直接启动应用还是第三方软件启动
    public final static int FROM_OTHER = 1;
    /**
     * savePreferences sets FROM_APP and resetPreferences sets FROM_OTHER. FROM_NONE is only the
     * starting value.
     */
    public final static int FROM_APP = 0;
    public final static int FROM_NONE = -1;
    private SwipeGestureListener flingExitDetector;

    /**
     * Static and process-wide. onResume calls savePreferences whenever this is not FROM_APP, so
     * the first resume after a launch or after resetPreferences switches it back.
     */
    static int mIsFromOtherApplication = FROM_NONE;
    /**
     * Cleared in onCreate and onResume. resetPreferences sets it when the call listener saw a
     * ringing call.
     */
    protected boolean isPhoneCallIn;
    public final static int DIALOG_DOWNLOAD_END = 44410;

    protected Handler slHandler = new SlHandler(this);
    private WaitingDialog waiting;

    /**
     * Last type passed to setScreen, stored even when the type matched no orientation case.
     */
    protected int screen_set;
    protected String skin;
    protected String mSkinName;
    public enum ActivityType {
        other,
        typeface,
        download_panel,
        eye_strain,
        text_view,
        text_chapter,
        ro_chapter,
        magazine,
        magazine_online,
        ndbtype1,
        ndbtype1_online,
        html_viewer,
        comic,
        cartoon_online,
        view_image,
        vip_image,
        vip_book_chapter,
        chm_index2,
        chm_viewer2,
        epub_info,
        umd_cartoon_browser,
        image_browser,
        synchro_dialog,
        synchro_shelf,
        bookshelf,
        note_share,
        pdf_viewer,
        pdf_info,
        usergrade,
        plugin_center,
        plugin_detail,
        info_browser,
        user_login,
        purchase_hint,
        bookshop,
        new_download_panel,
        color_setting,
        wx_entry,
        epub_download,
    }

    protected ModeSetConnection mc = null;

    /**
     * Static, so every activity shares one debounce clock. onResume resets it to the current time,
     * so a back click soon after any resume is rejected.
     */
    private static long lastClickTime;
    /**
     * Default debounce interval in milliseconds for canClickBack().
     */
    private final long click_interval_time = 300;
    /**
     * Set only when onResume bound ModeSetService and registered the battery receiver. onPause
     * uses it to undo both exactly once.
     */
    protected boolean isbind = false;
    protected int batteryRemain = 0;

    /**
     * Cleared by disableFlingExit. Nothing in this class sets it back to true.
     */
    private boolean isFilingExitEnable = true;

    /**
     * Set in onCreate and cleared by savePreferences.
     */
    protected boolean isCreated = false;

    /**
     * Read only in onResume: when the main activity sees the value 1, savePreferences runs.
     */
    protected int mainCreateCount = 0;

    private Handler mHandler = new Handler();

    /**
     * When true, onDestroy skips ActivityReleaser.release. setScreen sets it true for types 0 to 2
     * and false for any other type.
     */
    public boolean keepProperties = false;

    /**
     * Keyed by caller-chosen id. Iteration order is insertion order, so onResume runs operations
     * in the order they were first appended. onDestroy clears it and sets it to null.
     */
    private LinkedHashMap<Integer, ResumeOperation<?>> resumeOpera = new LinkedHashMap<Integer, ResumeOperation<?>>();

    /**
     * Given to the SwipeGestureListener built in onCreate.
     */
    private SwipeGestureListener.SwipeCallback callBack = new BackCallback(this);
    /**
     * Static value shared by all instances, 30 until setSystemScreenLight changes it.
     */
    private static int systemScreenLight = 30;
    /**
     * Created lazily by onResume, resumeOrgSet or resetPreferences, whichever runs first.
     */
    protected PhoneCallListener phoneListeren;

    /**
     * Swallows any Throwable, such as the IllegalArgumentException Android throws for a receiver
     * that is not registered. Callers like onPause can therefore unregister without checking.
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {

        try {
            super.unregisterReceiver(receiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when registration fails and when the filter has no sticky broadcast.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver,
                                   IntentFilter filter) {

        try {
            return super.registerReceiver(receiver, filter);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }


    public BaseActivity() {
    }

    /**
     * Subclasses override this. onCreate, onResume and onPause branch on the returned type.
     */
    public ActivityType getActivityType() {
        return ActivityType.other;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is assigned before super.onCreate, so code reached from it can already use
        // mContext; executeNdAction casts it to Activity.
        isPhoneCallIn = false;

        mContext = this;

        super.onCreate(savedInstanceState);

        CompatHelper.setupActivity(this);

        Bootstrap.onActivityCreate(this);

        // Forces a font scale of 1 before any layout is built. For example, a system text size of
        // 1.3 still renders at 1.0.
        requestDefaultScaledDensity();

        // Must exist before dispatchTouchEvent runs, since that method calls onTouch on it without
        // a null check.
        flingExitDetector = new SwipeGestureListener(this, callBack);

        isCreated = true;
        if (getActivityType() == BaseActivity.ActivityType.view_image) {
            ReadSettings.reload();
        }

        // Restores the ModeSet stored under "systemSet" by onSaveInstanceState. On a fresh start
        // the return value of getSettings is discarded.
        if (savedInstanceState != null) {
            SavePower.setSettings((ModeSet) savedInstanceState.getParcelable("systemSet"));
        } else {
            SavePower.getSettings();
        }

        // The screen on/off receiver is registered here only when the activity is re-created from
        // saved state and "firstFromShelfGuideActivity" is false or absent. A fresh launch with a
        // null bundle skips it.
        if (savedInstanceState != null && !savedInstanceState.getBoolean("firstFromShelfGuideActivity")) {
            registScreenChangeReceiver();
        }
        // For the five reader types, any other activity on the stack matched by TextStateMatcher
        // is finished, so the new reader replaces the older one.
        if (ActivityType.text_view.equals(getActivityType())
                || ActivityType.magazine.equals(getActivityType())
                || ActivityType.magazine_online.equals(getActivityType())
                || ActivityType.comic.equals(getActivityType())
                || ActivityType.cartoon_online.equals(getActivityType())) {
            final BaseActivity srcActivity = ActivityStack.getInstance().findActivity(new TextStateMatcher(this));
            if (null != srcActivity && srcActivity != this) {
                srcActivity.finish();
            }
        }

        resetTextTempState();
        enterAnimation();

        // Android throws when a window feature is requested after content was added. That failure
        // is ignored here.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Throwable e) {

        }

        // Subclasses override isUseTranslucentStatus to return false and keep an opaque status
        // bar.
        if (isUseTranslucentStatus()) {
            SmartBarUtils.setTranslucentStatus(this, true);
        }

        if (SmartBarUtils.hasSmartBar()) {
            SmartBarUtils.hideActionBarByActivity(this);
        }
    }

    /**
     * Default used by onCreate; returning false skips SmartBarUtils.setTranslucentStatus.
     */
    protected boolean isUseTranslucentStatus() {
        return true;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON. Does nothing if the activity has no window.
     */
    protected final void requestScreenOn(boolean enable) {
        if (enable == true) {
            Window wind = getWindow();
            if (wind != null) {
                wind.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else {
            Window wind = getWindow();
            if (wind != null) {
                wind.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    protected final void requestDefaultScaledDensity() {
        Resources res = getResources();
        // Works on a copy of the current configuration and applies it through updateConfiguration.
        // Failures are only printed, leaving the system font scale in place.
        Configuration config = new Configuration(res.getConfiguration());
        config.fontScale = 1;
        try {
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * View 中的Touch 事件 用于 退出的回调处理事件
     *
     * @return 返回是否执行了退出
     */
    public boolean onFlingExitExcute() {
        // Returns true whenever fling exit is allowed, even when finishSpecify handled it. For
        // Utils.isTextViewerActivity(this, JELLY_BEAN) the finish is delayed 150 ms through
        // FlingExitTask after the soft keyboard is hidden; otherwise the activity finishes at
        // once.
        if (isNeedExcuteFlingExit()) {
            if (!finishSpecify()) {
                if (Utils.isTextViewerActivity(this, Build.VERSION_CODES.JELLY_BEAN)) {
                    Utils.hideSoftInput(this);
                    if (mHandler != null) {
                        mHandler.postDelayed(new FlingExitTask(this), 150);
                    }
                } else {
                    Utils.hideSoftInput(this);
                    finish();
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Appending again with the same id replaces the operation but keeps its first position in the
     * map. onAppend runs at once with the operation's own value. A null operation is ignored.
     */
    public void appendResumeEvent(int resumeId, ResumeOperation operation) {
        if (null != operation) {
            try {
                resumeOpera.put(resumeId, operation);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            operation.onAppend(operation.value);
        }
    }

    public void removeResumeEvent(int resumeId) {
        resumeOpera.remove(resumeId);
    }

    /**
     * Removes by hashCode, so it only finds an operation that was appended with resumeId equal to
     * its hashCode.
     */
    public void removeResumeEvent(ResumeOperation operation) {
        removeResumeEvent(operation.hashCode());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the back-click debounce window at each resume.
        lastClickTime = System.currentTimeMillis();

        ImageLoader.getInstance().resume();

        // ResumeTask runs 100 ms after resume, once the decor view has been laid out.
        getWindow().getDecorView().postDelayed(new ResumeTask(this), 100);

        ChargeRegionUtils.updateTaiwanRegionFlag();

        StatisticsHelper.onResume(this);

        Set<Entry<Integer, ResumeOperation<?>>> sets = resumeOpera.entrySet();

        // Each operation gets onResume2. Those reporting isDone are dropped through the iterator,
        // which avoids a ConcurrentModificationException; the rest run again on every later
        // resume.
        for (Iterator<Entry<Integer, ResumeOperation<?>>> it = sets.iterator(); it.hasNext(); ) {
            Entry<Integer, ResumeOperation<?>> entry = it.next();
            ResumeOperation resume = entry.getValue();
            resume.onResume2(resume.value);
            if (resume.isDone(resume.value)) {
                it.remove();
            }
        }

        isEnable = true;

        // ActivityStack gets this instance on each resume; onDestroy removes it.
        ActivityStack.getInstance().push(this);

        if (null == phoneListeren) {
            phoneListeren = new PhoneCallListener(this);
        }

        // The call flag is cleared before listening restarts, so a ring seen before this resume
        // does not count.
        phoneListeren.resetCallState();
        isPhoneCallIn = false;

        DeviceUtil.listen(BaseActivity.this, phoneListeren, PhoneStateListener.LISTEN_CALL_STATE);

        // Example: on the very first resume the state is FROM_NONE, so savePreferences runs and
        // sets FROM_APP, and later resumes skip this until resetPreferences sets FROM_OTHER.
        if ((isMainActivity() && mainCreateCount == 1)
                || mIsFromOtherApplication != FROM_APP) {
            savePreferences();
        }

        HomeSession.onResume();

        if (getActivityType() == ActivityType.view_image) {
            ReadSettings.reload();
        }

        if (settingContent == null) {
            settingContent = ReadSettings.getInstance();
        }

        if (AppConfig.DEBUG) {
            Logger.debug("=============================" + this.toString());
        }

        Logger.debug("$$  *** is battery low: "
                + (settingContent.getSavePowerMode() == SavePower.POWER_MODE_SAVING));
        // In power-saving mode the saving brightness is applied. A SuperViewerActivity that does
        // not follow system brightness also registers for battery changes and binds
        // ModeSetService; isbind tells onPause to undo both.
        if (settingContent.getSavePowerMode() == SavePower.POWER_MODE_SAVING) {
            // 低电量模式下执行
            SavePower.applySavingBrightness(this);
            if (!ReadSettings.getInstance().isFollowSystemBrightness() &&
                    this instanceof SuperViewerActivity) {
                isbind = true;
                Intent intent = new Intent(this, ModeSetService.class);
                registerReceiver(mBatInfoReceiver, new IntentFilter(
                        Intent.ACTION_BATTERY_CHANGED));
                bindService(intent, conn, Context.BIND_AUTO_CREATE);
            }

        }

        // Starts the eye-strain timer only when EyestrainManager reports it is not enabled.
        if (!EyestrainManager.isEnabled()) {
            EyestrainManager.startTimer();
        }

        // Only standalone progress windows get WindowStyler styling.
        if (this instanceof ProgressListener) {
            ProgressListener progressDispatcher = (ProgressListener) this;
            if (progressDispatcher.isStandalone()) {
                WindowStyler.applyStyle(getWindow());
            }
        }

        if (isChildActivity()) {
            return;
        }

    }

    public boolean isInChangduActivityGroup() {
        // True only when the parent activity is a Changdu.
        return isInChangduActivityGroup(getParent());
    }

    public boolean isInChangduActivityGroup(Activity superActivity) {
        return (superActivity != null && (superActivity instanceof Changdu));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Key read back by onCreate to restore the power-saving settings.
        outState.putParcelable("systemSet", SavePower.getSettings());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    public int getSystemScreenLight() {
        return systemScreenLight;
    }

    /**
     * Writes the static field, so the value is shared by every instance.
     */
    public void setSystemScreenLight(int systemScreenLight) {
        BaseActivity.systemScreenLight = systemScreenLight;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * Resets to the "left the app" state when the app is no longer in the foreground, is in the
     * background, or a call rang. When isNeedNet is true and the app is not in the foreground, the
     * default SavePower settings are reset as well.
     */
    final void resumeOrgSet(boolean isNeedNet) {
        {
            if (null == phoneListeren) {
                phoneListeren = new PhoneCallListener(this);
            }

            if (!ActivityStack.isForeground()
                    || Utils.isAppInBackground() || phoneListeren.isCallIn()) {
                resetPreferences();
            }
            if (isNeedNet && !ActivityStack.isForeground()) {
                SavePower.getDefault().reset();
            }
        }
    }

    /**
     * Carries the isbind value in a Message, captured before onPause clears the field.
     */
    static class BoolHolder {
        public boolean value;

        public BoolHolder(boolean b) {
            value = b;
        }
    }

    @Override
    protected void onPause() {
        isEnable = false;

        super.onPause();
        StatisticsHelper.onPause(this);

        // Bookshelf and epub_download keep their waiting dialog across a pause; all other types
        // hide it.
        if (getActivityType() != ActivityType.bookshelf
                && getActivityType() != ActivityType.epub_download) {
            hideWaiting();
        }
        // Below API 19 the foreground check runs now; from 19 on it runs 500 ms later through
        // PauseHandler, using the isbind value captured before the next lines clear it.
        if (Build.VERSION.SDK_INT < 19) {
            resumeOrgSet(isbind);
        } else {
            PauseHandler handler = new PauseHandler(this);
            handler.sendMessageDelayed(handler.obtainMessage(0, new BoolHolder(isbind)), 500);
        }
        // Undoes the binding and receiver registration made in onResume's power-saving branch.
        if (isbind) {
            isbind = false;
            unbindService(conn);
            unregisterReceiver(mBatInfoReceiver);
        }

        if (isChildActivity()) {
            return;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // After this, resumeOpera is null; appendResumeEvent catches the resulting
        // NullPointerException from put.
        resumeOpera.clear();
        resumeOpera = null;

        // DestroyTask runs 300 ms later through the decor view's queue.
        getWindow().getDecorView().postDelayed(new DestroyTask(this), 300);

        AdvertiseFactory.getInstance().onDestroy(this);

        if (null != phoneListeren) {
            // Stops call-state callbacks so the listener no longer reaches this activity.
            DeviceUtil.listen(BaseActivity.this, phoneListeren, PhoneStateListener.LISTEN_NONE);
        }

        super.onDestroy();
        // Settings are persisted after super.onDestroy.
        ReadSettings.getInstance().save();

        ActivityStack.getInstance().remove(this);

        // setScreen sets keepProperties for types 0 to 2, which skips the release here.
        if (!keepProperties) {
            ActivityReleaser.release(this);
        }
    }

    @Override
    public void finish() {
        // 是否从 ChangduActivityGroup退出
        if (getParent() != null && getParent() instanceof Changdu &&
                AbstractActivityGroup.ActivityGroupHelper.canGoBackOf(this) &&
                !(this instanceof BookStoreActivity)) {
            // Inside a Changdu group that can go back, the group pops its top page and this
            // activity is not finished; BookStoreActivity is excluded.
            AbstractActivityGroup.ActivityGroupHelper.popTop(this);
        } else {
            // When this is the last page before leaving, pending chapter tasks are cancelled,
            // state is marked as left and the screen receiver is unregistered before the real
            // finish.
            if (supposeExitChangdu()) {
                isFromBrowser = false;
                ChapterTask.cancelAll();
                resetPreferences();
                unregistScreenChangeReceiver();
            }
            super.finish();
            exitAnimation();
        }

        Logger.debug("$$  finish activity: " + this.getClass().getSimpleName());
    }

    /**
     * Finishes directly, skipping group popping, exit cleanup and the exit animation.
     */
    public void finishBySuper() {
        super.finish();
    }

    protected void enterAnimation() {
        overridePendingTransition(R.anim.in_from_right, R.anim.hold);
    }

    protected void exitAnimation() {
        overridePendingTransition(R.anim.hold, R.anim.out_to_right);
    }

    /**
     * Used by startBatteryListener and by onResume's power-saving branch. onPause unregisters it
     * only when isbind is set.
     */
    private BroadcastReceiver mBatInfoReceiver = new BatteryReceiver(this);

    public void startBatteryListener() {
        try {

            // Failures are ignored; registerReceiver already catches everything itself.
            registerReceiver(mBatInfoReceiver, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));

        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public WaitingDialog getWaiting() {
        // Created lazily once and reused by every showWaiting/hideWaiting call.
        if (waiting == null) {
            waiting = new WaitingDialog(this);
        }
        return waiting;
    }

    @Override
    public void showWaiting(int resid) {
        // Skipped when getWaiting().isShowing() is true, the same test hideWaiting uses before dismissing,
        // so a second request does not reconfigure the dialog.
        if (!getWaiting().isShowing()) {
            getWaiting().show(resid);
        }
    }

    public void showWaiting(Runnable runnable) {
        // Unlike the other overloads, this shows without checking isShowing.
        getWaiting().show(runnable);
    }

    public void showWaiting(boolean cancelable, boolean selfevent, int resid) {
        if (!getWaiting().isShowing()) {
            getWaiting().cancelable(cancelable).cancelByListener(selfevent).show(resid);
        }
    }

    public void showWaiting(boolean cancelable, int resid) {
        if (!getWaiting().isShowing()) {
            getWaiting().cancelable(cancelable).show(resid);
        }
    }

    /**
     * While true, dispatchKeyEvent and dispatchTouchEvent consume every event. hideWaiting clears
     * it, but only if the dialog was showing.
     */
    protected boolean isInteruptOperation = false;

    public void showWaiting(boolean cancelable, int resid,
                            boolean isInteruptOperation) {
        // The flag is stored even when the dialog is already showing and no new dialog is shown.
        this.isInteruptOperation = isInteruptOperation;
        if (!getWaiting().isShowing()) {
            getWaiting().cancelable(cancelable).show(resid);
        }
    }

    public void showWaiting(int resid, boolean canclebylistener) {
        // Always reconfigures and shows, with no isShowing check. The message comes from resid and
        // show receives 0.
        getWaiting().message(resid).cancelByListener(canclebylistener).show(0);
    }

    @Override
    public void hideWaiting()
    {
        if (getWaiting().isShowing()) {
            getWaiting().hide();
            isInteruptOperation = false;
        }
    }

    public boolean isWaiting() {
        return getWaiting().isShowing();
    }

    public void savePreferences() {
        // Marks the user as inside the app and clears isCreated.
        Logger.info("$$ **** savePreferences ****");
        isCreated = false;
        mIsFromOtherApplication = FROM_APP;
    }

    public void resetPreferences() {
        Logger.info("$$ **** resetPreferences ****");
        // The body runs only on the change to FROM_OTHER; repeated calls do nothing until
        // savePreferences sets FROM_APP again.
        if (mIsFromOtherApplication != FROM_OTHER) {
            mIsFromOtherApplication = FROM_OTHER;

            if (null == phoneListeren) {
                phoneListeren = new PhoneCallListener(this);
            }

            if (phoneListeren.isCallIn()) {
                isPhoneCallIn = true;
            }

            EyestrainManager.cancelTimer();

            // HomeSession is told the app was left only when not in offline mode. A
            // NullPointerException from it is printed and ignored.
            if (!AppConfig3.getInstance().isOfflineMode()) {
                try {

                    HomeSession.onLeaveApp();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 标签功能相关函数
    protected void showAddBookmarkView(final String bookId, String chapName,
                                       final long pos, final float posRatio, final int chapIndex) {
        // Same dialog without a result callback.
        showAddBookmarkView(bookId, chapName, pos, posRatio, chapIndex, null);
    }

    /**
     * 添加跳转信息
     *
     * @param bookId
     * @param chapName
     * @param pos
     * @param posRatio
     * @param chapIndex
     */
    protected void showAddBookmarkView(final String bookId, String chapName,
                                       final long pos, final float posRatio, final int chapIndex,
                                       final ResultCallback<Integer> onResult) {
        // Shows a title and one centred edit field; confirm saves the trimmed text as the bookmark
        // title.
        AlertDialogBuilder alert = new AlertDialogBuilder(this);
        alert.setTitle(R.string.add_book_mark);

        LinearLayout linea = new LinearLayout(this);
        linea.setOrientation(LinearLayout.VERTICAL);
        linea.setGravity(Gravity.CENTER);
        linea.setPadding(Utils.dpToPxInt(5.0F), Utils.dpToPxInt(10.0F), Utils.dpToPxInt(5.0F),
                Utils.dpToPxInt(10.0F));
        final EditText bookMarkName = new EditText(this);
        bookMarkName.setBackgroundResource(R.drawable.search_word);
        bookMarkName.setTextColor(this.getResources().getColor(R.color.common_red));
        bookMarkName.setTextSize(18);
        bookMarkName.setGravity(Gravity.CENTER);
        bookMarkName.setMaxLines(3);

        linea.addView(bookMarkName);
        alert.setView(linea);

        alert.setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String tag = bookMarkName.getText().toString().trim();

                        int res = addBookmark(bookId, tag,
                                pos, posRatio, chapIndex);
                        // onResult receives addBookmark's code: -1, 0 or 1.
                        if (null != onResult) {
                            onResult.onResult(res);
                        }
                    }
                });
        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alert.show();
        // The text is filled after show, with the cursor at its end. An empty or null chapName
        // leaves the field blank.
        if (!TextUtils.isEmpty(chapName)) {
            bookMarkName.setText(chapName);
            bookMarkName.setSelection(chapName.length());
        }
    }

    /**
     * 添加书签
     *
     * @param bookId
     * @param tag
     * @param pos
     * @param posRatio
     * @param chapterIndex
     * @return
     */
    protected int addBookmark(String bookId, String tag, long pos,
                              float posRatio, int chapterIndex) {
        // Builds a Bookmark and inserts it unless one already exists for the same book and
        // chapter, showing a toast for each outcome.
        BookmarkDao bkDao = DbManager.getOfflineDb();
        int iRet = ADD_BOOKMARK_FAIL;
        try {
            Bookmark bk = new Bookmark();
            bk.setLocation(pos);

            bk.setTitle(tag);
            // Percent is truncated, not rounded: a posRatio of 0.456 stores 45.
            bk.setReadPercent((int) (posRatio * 100));
            long currentTime = System.currentTimeMillis();
            bk.setCreateTime(currentTime);
            bk.setChapterIndex(chapterIndex);
            // The section offset is set to the chapter index as well.
            bk.setSectOffset(chapterIndex);
            bk.setBookId(bookId);

            // Duplicate check is by book id and chapter only, so a second bookmark anywhere in the
            // same chapter returns ADD_BOOKMARK_NONE.
            if (!bkDao.hasBookmark(bookId, chapterIndex)) {

                if (bkDao.addBookmark(bk)) {
                    ToastUtil.show(R.string.textBrowser_label_addSuccess,
                            Gravity.CENTER, Toast.LENGTH_SHORT);
                    iRet = ADD_BOOKMARK_SUCCESS;
                } else {
                    ToastUtil.show(R.string.textBrowser_label_addFail,
                            Gravity.CENTER, Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtil.show(
                        R.string.textBrowser_label_bookMarkExistAlready,
                        Gravity.CENTER, Toast.LENGTH_SHORT);
                iRet = ADD_BOOKMARK_NONE;
            }

        } catch (Exception ex) {
            // An exception keeps the return code at ADD_BOOKMARK_FAIL; no toast is shown unless
            // one was already shown.
            Logger.e(ex);
        }
        return iRet;
    }

    protected int addBookmark(String bookId, String tag, long pos,
                              float posRatio, int chapterIndex, int imgIndex) {
        // Same as the five-argument version, but also stores imgIndex as the offset. The duplicate
        // check still ignores imgIndex.
        BookmarkDao bkDao = DbManager.getOfflineDb();
        int iRet = ADD_BOOKMARK_FAIL;
        try {
            Bookmark bk = new Bookmark();
            bk.setLocation(pos);

            bk.setTitle(tag);
            bk.setReadPercent((int) (posRatio * 100));
            long currentTime = System.currentTimeMillis();
            bk.setCreateTime(currentTime);
            bk.setChapterIndex(chapterIndex);
            bk.setSectOffset(chapterIndex);
            bk.setOffset(imgIndex);
            bk.setBookId(bookId);

            if (!bkDao.hasBookmark(bookId, chapterIndex)) {

                if (bkDao.addBookmark(bk)) {
                    ToastUtil.show(R.string.textBrowser_label_addSuccess,
                            Gravity.CENTER, Toast.LENGTH_SHORT);
                    iRet = ADD_BOOKMARK_SUCCESS;
                } else {
                    ToastUtil.show(R.string.textBrowser_label_addFail,
                            Gravity.CENTER, Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtil.show(
                        R.string.textBrowser_label_bookMarkExistAlready,
                        Gravity.CENTER, Toast.LENGTH_SHORT);
                iRet = ADD_BOOKMARK_NONE;
            }

        } catch (Exception ex) {
            Logger.e(ex);
        }
        return iRet;
    }

    /**
     * 判断当前位置是否添加了标签 bookId="1234dadxxxxxxxxxxxxxxxxxxxx" pos=67190 type=0
     * 判断是否收藏: 先查表, 如果存在记录, 返回true. 否则, 返回false.
     */
    protected boolean hasBookMark(String bookId, long pos, int type) {
        BookmarkDao bkDao = DbManager.getOfflineDb();
        boolean bRet = false;
        try {
            // An exception from the DAO is logged and reported as false.
            bRet = bkDao.hasBookmark(bookId, pos, type);
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return bRet;
    }

    protected boolean delectBookMark(String bookId, int bmId, String mark,
                                     long pos, int imgIndex, int atType) {
        // Passes null for the DAO's second argument. An exception is logged and reported as false.
        BookmarkDao bkDao = DbManager.getOfflineDb();
        boolean bRet = false;
        try {
            bRet = bkDao.deleteBookmark(bookId, null, bmId, mark, pos,
                    imgIndex, atType);
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return bRet;
    }

    // 屏幕方向设置
    protected boolean setScreen(int typ, boolean save) {
        // 0 is portrait, 1 landscape and 2 unspecified. Any other type leaves the orientation as
        // is but is still stored in screen_set. The type is saved to ReadSettings only when save
        // is true, and the result is always false.
        keepProperties = false;
        int orientation = getResources().getConfiguration().orientation;
        switch (typ) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                keepProperties = true;
                break;

            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                keepProperties = true;
                break;

            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                keepProperties = true;
                break;
            default:
                break;
        }
        screen_set = typ;
        if (save) {
            ReadSettings.getInstance().setScreenMode(typ);
        }

        return false;
    }

    /**
     * Same mapping as the two-argument form, but always saves the type to ReadSettings.
     */
    public boolean setScreen(int typ) {
        keepProperties = false;
        switch (typ) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                keepProperties = true;
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                keepProperties = true;
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                keepProperties = true;
                break;
            default:
                break;
        }
        screen_set = typ;
        ReadSettings.getInstance().setScreenMode(typ);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While a waiting dialog marked as interrupting is up, all key events are swallowed,
        // including Back.
        if (isInteruptOperation) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void disableFlingExit() {
        isFilingExitEnable = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are swallowed the same way. Next, the swipe detector may consume the event as a
        // fling exit.
        if (isInteruptOperation) {
            return true;
        }

        if (isFilingExitEnable) {
            if (flingExitDetector.onTouch(ev)) {
                return true;
            }
        }
        // An exception thrown while views handle the touch is logged, and the event is reported as
        // not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Throwable e) {
            Logger.e(e);
        }
        return false;
    }

    /**
     * 当前是否为退出应用前的最后一个页面
     *
     * @return
     */
    public boolean supposeExitChangdu() {
        // True only when the stack holds at most one activity, ExitMatcher finds no match, and
        // this is not the bookshelf.
        return (ActivityStack.getInstance().size() <= 1)&&
                ActivityStack.getInstance().findActivity(new ExitMatcher(this)) == null &&
                !isMainActivity();
    }

    public boolean isMainActivity() {
        // The bookshelf counts as the main activity.
        return this instanceof BookShelfActivity;
    }

    public boolean isChildActivity() {
        // True when hosted inside a parent activity, such as an activity group.
        return getParent() != null;
    }

    public Activity getParentOrSelfActivity() {
        return (isChildActivity()) ? getParent()
                : this;
    }

    public void unregistScreenChangeReceiver() {
        // Guarded by the static flag, so only the first call after a registration unregisters. The
        // flag is cleared even if unregistering failed.
        if (mIsRegistScreenChangeReiver) {
            try {
                unregisterReceiver(screenChangeReceiver);
            } catch (Throwable e) {
                Logger.debug(e);
            }
            mIsRegistScreenChangeReiver = false;
        }
    }

    public void registScreenChangeReceiver() {
        if (!mIsRegistScreenChangeReiver) {
            // The flag is set before the attempt, so it stays set even when registerReceiver
            // fails.
            mIsRegistScreenChangeReiver = true;
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                registerReceiver(screenChangeReceiver, filter);
            } catch (Throwable e) {
                Logger.debug(e);
            }
        }
    }

    private final BroadcastReceiver screenChangeReceiver = new ScreenChangeReceiver(this);

    private void resetTextTempState() {
        // When TextViewerMatcher finds an activity on the stack and this one is not a
        // TextViewerActivity, the static auto-scroll state is dropped.
        BaseActivity textViewer = ActivityStack.getInstance().findActivity(new TextViewerMatcher(BaseActivity.this));
        if (null != textViewer && !(this instanceof TextViewerActivity)) {
            TextViewerActivity.autoScrollBundle = null;
        }
    }

    public void onDownloadComplete(DownloadData downloadData) {

        // A null download only gets a toast. Otherwise a dialog shows the completion message; Yes
        // opens the download through DownloadOpenClickListener and No just closes it.
        if (downloadData == null) {
            ToastUtil.show(R.string.title_download_end);
            return;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.title_download_end);

        ScrollView sc = new ScrollView(BaseActivity.this);
        TextView tv = new TextView(BaseActivity.this);
        tv.setTextColor(getResources().getColor(R.color.common_black));
        tv.setTextSize(20);
        tv.setPadding(10, 10, 10, 10);
        tv.setText(DownloadManager.getCompleteMessage(downloadData.getName(), downloadData.getType()));
        tv.setScrollContainer(true);

        sc.addView(tv);
        builder.setView(sc);
        builder.setPositiveButton(R.string.btn_yes_download_end, new DownloadOpenClickListener(this,
                downloadData));
        builder.setNegativeButton(R.string.btn_no_download_end, null);
        builder.show();
    }

    public void onDownloadComplete_book(DownloadData downloadData,
                                        String entension, boolean isShow) {
        // A null extension means an unsupported format and only shows an error toast.
        if (entension != null) {
            final HistoryDb historyDb = DbManager.getReadRecordDb();

            // Every regex match of the extension is replaced: "/sd/book.umd" becomes
            // "/sd/book.ndl", and "/umd/a.umd" becomes "/ndl/a.ndl".
            String temp = downloadData.getFilePath().replaceAll(entension,
                    "ndl");
            File ndlFile = new File(temp);
            File realbook = new File(downloadData.getFilePath());
            // If a merged ndl copy exists, its cover moves to the real book when the history has a
            // record keyed by the icon URL. Its ndb sidecar file is renamed to the real book's ndb
            // path, and the ndl book and its DB entries are deleted.
            if (ndlFile.exists()) {

                if (historyDb.findHistoryByBookId(downloadData
                        .getIconUrl()) != null && realbook.exists()) {
                    updateCover(ndlFile, realbook);
                }

                final String ndl = BookShelfPaths.getNdbPath(temp);
                final String ndb = BookShelfPaths.getNdbPath(downloadData
                        .getFilePath());
                if (ndl != null && new File(ndl).exists()) {
                    new File(ndl).renameTo(new File(ndb));
                }
                deleteNdlBook(ndlFile);
            }

            // The completion dialog matches onDownloadComplete's and appears only when isShow is
            // true.
            if (isShow) {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setTitle(R.string.title_download_end);

                ScrollView sc = new ScrollView(BaseActivity.this);
                TextView tv = new TextView(BaseActivity.this);
                tv.setTextColor(getResources().getColor(R.color.common_black));
                tv.setTextSize(20);
                tv.setPadding(10, 10, 10, 10);
                tv.setText(DownloadManager.getCompleteMessage(downloadData.getName(),
                        downloadData.getType()));
                tv.setScrollContainer(true);

                sc.addView(tv);
                builder.setView(sc);
                builder.setPositiveButton(R.string.btn_yes_download_end,
                        new DownloadOpenClickListener(this, downloadData));
                builder.setNegativeButton(R.string.btn_no_download_end,
                        null);
                builder.show();
            }
        } else {
            ToastUtil.show(R.string.download_suffix_error);
        }
    }

    public void onDownloadComplete_book(DownloadData downloadData) {
        onDownloadComplete_book(downloadData, true);
    }

    public void onDownloadComplete_book(DownloadData downloadData, boolean isShow) {
        if (downloadData != null) {
            String entension = null;
            // The extension is chosen by path suffix: ".umd" gives "umd", ".epub" gives
            // EPUB_SUFFIX, and anything else stays null, which leads to the error toast.
            if (downloadData.getFilePath().endsWith(".umd")) {
                entension = "umd";
            } else if (downloadData.getFilePath().endsWith(".epub")) {
                entension = EPUB_SUFFIX;
            }
            onDownloadComplete_book(downloadData, entension, isShow);
        } else {
            ToastUtil.show(R.string.title_download_end);
        }
    }

    public boolean canClickBack() {
        return canClickBack(click_interval_time);
    }

    /**
     *
     * @param interval 点击时间间隔
     * @return 是否可以被点击
     */
    public boolean canClickBack(long interval) {
        // The first call with lastClickTime still 0 returns false. Example with interval 300:
        // resume at 1000, click at 1200 gives false, click at 1600 gives true. Each call moves
        // lastClickTime, even when rejected, so rapid taps keep resetting the window.
        boolean canClickBack = false;
        long cur = System.currentTimeMillis();
        if (lastClickTime > 0) {
            canClickBack = (cur - lastClickTime) > interval;
        }
        lastClickTime = cur;
        return canClickBack;
    }

    private void deleteNdlBook(File file) {

        // Passes both the bookmark and reading-history databases so BookShelfPaths removes the ndl
        // file's records along with it.
        final BookmarkDao bkStoreDB = DbManager.getOfflineDb();
        final HistoryDb historyDb = DbManager.getReadRecordDb();

        BookShelfPaths.deleteNdlBook(file, bkStoreDB, historyDb);
    }

    /**
     * @param from 下载/在线合并的书(即ndl文件)
     * @param to   合并成功的书
     */
    private void updateCover(File from, File to) {
        // Imports the merged book's path into the chapter cache DB, then copies the ndl file's
        // shelf record to that path. Nothing happens if the DB is unavailable.
        CoverDatabase bkStoreDB = DbManager.getChapterCacheDb();
        if (bkStoreDB != null) {
            bkStoreDB.importDirectory("", to.getAbsolutePath());
            ShelfItem item = new ShelfItem();
            bkStoreDB.loadRecord(from.getAbsolutePath(), item);
            bkStoreDB.saveRecord(item, to.getAbsolutePath(), true);
        }
    }

    /**
     * 执行Nd协议行为
     *
     * @param action Nd协议
     */
    public final void executeNdAction(String action){
        // Empty actions are ignored. After ZoneConfig.passThrough, a value starting with
        // "ndaction:" goes to NdActionExecutor; anything else becomes a URL opened in
        // ShowInfoBrowserActivity inside the activity group without a session id appended.
        if (!TextUtils.isEmpty(action)) {
            action = ZoneConfig.passThrough(action);
            if (action.indexOf("ndaction:") == 0) {
                NdActionExecutor nae = NdActionExecutor.createNdActionExecutor((Activity) mContext);
                nae.dispatch(null, action, null, null, true);
            } else {
                String url = UrlUtil.buildUrl(action);
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", url);
                bundle.putBoolean("need_to_append_sessionid", false);
                AbstractActivityGroup.ActivityGroupHelper.startActivityInGroup(
                        (Activity) mContext, ShowInfoBrowserActivity.class, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Dims the screen by adding a black ColorDrawable as the decor foreground, created once
        // and reused. Alpha 0 leaves the screen unchanged and 255 makes it fully black. This only
        // works when the decor view is a FrameLayout.
        if (getWindow().getDecorView() instanceof FrameLayout) {
            FrameLayout layout = (FrameLayout) getWindow().getDecorView();
            Drawable draw = layout.getForeground();
            if (draw == null) {
                draw = new ColorDrawable(Color.BLACK);
                layout.setForeground(draw);
            }
            try {
                draw.setAlpha(alpha);
            } catch (Exception e) {
                e.printStackTrace();
            }
            layout.invalidate();
        }
    }

    /**
     * callIn is set on ringing and stays set through the return to idle until resetCallState
     * clears it, so resumeOrgSet can still see that a call rang. Idle calls onCallEnd, ringing
     * calls onCallIn, and the off-hook state is ignored.
     */
    public static class PhoneCallListener extends PhoneStateListener {

        private boolean callIn = false;
        private BaseActivity activity;

        public PhoneCallListener(BaseActivity baseActivity) {
            activity = baseActivity;
        }

        public boolean isCallIn() {
            return callIn;
        }

        public void resetCallState() {
            callIn = false;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://空闲中
                {
                    if (null != activity) {
                        activity.onCallEnd();
                    }
                }
                break;
                case TelephonyManager.CALL_STATE_RINGING:
                    callIn = true;
                    if (null != activity) {
                        activity.onCallIn();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Hook for subclasses, called when the call state returns to idle.
     */
    protected void onCallEnd() {
    }

    /**
     * Hook for subclasses, called when a call starts ringing.
     */
    protected void onCallIn() {
    }

    ModeSetClient client = new ModeSetListener(
            BaseActivity.this);

    /**
     * Bound in onResume's power-saving branch and unbound in onPause when isbind is set.
     */
    protected ServiceConnection conn = new ServiceLink(BaseActivity.this);

    public <T extends View> T find(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment.
        return (T) findViewById(id);
    }

    public void doBackPressEvent() {
    }

    /**
     * value is passed to every callback. onAppend runs when appended, onResume2 on each resume,
     * and isDone after each onResume2 decides whether the operation is removed.
     */
    public static abstract class ResumeOperation<T> {
        public T value;

        public ResumeOperation(T v) {
            value = v;
        }

        public abstract void onResume2(T value);

        public abstract void onAppend(T value);

        public abstract boolean isDone(T value);
    }

    // 子类相关代码
    protected boolean finishSpecify() {
        // Subclasses return true to handle the fling exit themselves; onFlingExitExcute then skips
        // hiding the keyboard and finishing.
        return false;
    }

    @Override
    public Activity getActivity() {
        // Satisfies WaitingView by handing back this activity.
        return this;
    }

    public boolean isNeedExcuteFlingExit() {
        // Subclasses return false to turn the swipe into a no-op that onFlingExitExcute reports as
        // not executed.
        return true;
    }

}
