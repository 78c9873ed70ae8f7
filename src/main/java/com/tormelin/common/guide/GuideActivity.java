/*
 * Entry screen that first obtains storage and phone-state permissions, then sets up session state
 * and hands control to a guide controller. init does nothing when the activity was only brought to
 * the front; otherwise it shows a splash layout while any permission is missing and passes the
 * request to splashController. The denial paths open a single dialog whose buttons go to
 * ExitConfirmListener and SettingsOpenListener. initAfterPermission reads the "PushInfo"
 * preferences to pick ShelfGuideView or GenderSelectGuide, and resume, key and finish events are
 * then forwarded to that controller. A result carrying REQUEST_CODE_SETTINGS reruns the permission
 * flow with the saved bundle.
 */
package com.tormelin.common.guide;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public class GuideActivity extends AppCompatActivity {

    public static final boolean DEBUG_MODE = false;

    /**
     * Request code that onActivityResult checks before rerunning the permission flow.
     */
    private static final int REQUEST_CODE_SETTINGS = 265;

    public static final String TUTORIALS_KEY = "tutorials";
    /**
     * Used when the intent has no tutorials extra; tutorialType holds the same value until
     * initAfterPermission reads the intent.
     */
    public static final int DEFAULT_TUTORIAL = -11589888;
    private int tutorialType = -11589888;

    /**
     * Kept so the permission flow can be rerun after a settings result; init(null) from
     * onNewIntent replaces it with null.
     */
    private Bundle savedBundle;

    /**
     * Preference flag that reads as true when absent, so the guide shows until initAfterPermission
     * writes it false.
     */
    public final String newVersionKey = "isNeedShowNewVersion_Key_1";

    private boolean needShowNewVersion = false;

    private GuideLifecycle guideController = null;

    /**
     * True from the start of the permission flow in init until initAfterPermission runs; while
     * set, onNewIntent does not restart init.
     */
    private boolean initializing = false;
    /**
     * Created in init; onRequestPermissionsResult and onActivityResult rely on init having got
     * past the brought-to-front check to create it.
     */
    GuidePermissionHelper splashController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init(savedInstanceState);
    }

    private void init(Bundle savedInstanceState) {
        SmartBarUtils.setTranslucentStatus(this, true);

        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Activity was brought to front and not created,
            // Thus finishing this will get us to the last viewed activity
            if (AppConfig.DEBUG) {
                LogUtil.e("======================处理点home键 到桌面后点桌面的的启动按钮进来 直接finish 将跳到home之前的页面");
            }
            finish();
            // Returning here leaves savedBundle, splashController and initializing unchanged.
            return;
        }

        this.savedBundle = savedInstanceState;
        splashController = new GuidePermissionHelper();

        // With all three permissions already granted, no layout is set here.
        if (!hasAllPermissions()) {
            setContentView(R.layout.splash_layout);
        }

        initializing = true;

        splashController.proceedWithPermissions(this, savedInstanceState);
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE})
    protected void initAfterPermission(Bundle savedInstanceState) {
        // Cleared first so that a later onNewIntent may run init again.
        initializing = false;

        // deviceId is generated only when empty, so an existing value is kept, while the session
        // ID is rebuilt on every pass.
        if (TextUtils.isEmpty(ApplicationInit.deviceId)) {
            ApplicationInit.deviceId = Utils.getDeviceUniqueId();
        }
        NetWriter.setSessionID(Utils.buildSessionId(ApplicationInit.sessionSeed));

        tutorialType = getIntent().getIntExtra(TUTORIALS_KEY, DEFAULT_TUTORIAL);

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences myPref = this.getSharedPreferences("PushInfo", 0);
        // Both flags default to true, so missing preferences count as a first install and as an
        // unseen new version.
        ApplicationInit.isFirstInstall = myPref.getBoolean("isFirstInstall", true);
        needShowNewVersion = myPref.getBoolean(newVersionKey, true);

        // First install gives ShelfGuideView with false; isFirstInstall false but the version flag
        // true gives ShelfGuideView with true; both false gives GenderSelectGuide.
        if (ApplicationInit.isFirstInstall || needShowNewVersion) {
            // The guide's pages once after an install (the new version's picture after an
            // update); their last page opens this guide again, which then asks for the gender.
            guideController = new ShelfGuideView(this, !ApplicationInit.isFirstInstall, tutorialType);
            // Both flags are written false in one synchronous commit and the static copy is reset,
            // so the next pass goes to GenderSelectGuide.
            myPref.edit().putBoolean("isFirstInstall", false).putBoolean(newVersionKey, false).commit();
            ApplicationInit.isFirstInstall = false;
        } else {
            guideController = new GenderSelectGuide(this);
        }

        if (guideController != null)
            guideController.onCreate(savedInstanceState);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result goes to the helper with its request code and grant array; the permission
        // names are not passed on.
        splashController.handlePermissionResult(this, requestCode, grantResults);
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE})
    public void onPermissionGranted() {
        tryShowPermissionDialog();
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE})
    public void onPermissionDenied() {
        // Never-ask-again case; called directly, so any exception from building the dialog reaches
        // the caller.
        showPermissionDialog(true);
    }

    private void showCenteredDialog(Dialog dialog) {
        // Modal: neither an outside touch nor back dismisses it, so only its own buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // For example, a 1080-pixel-wide screen gives a width of 864.
        lp.width = (int) ((d.widthPixels) * 0.80); // 宽度为屏幕宽度80%
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    @SuppressLint({"NoCorrespondingNeedsPermission"})
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE})
    void performPermissionRequest(PermissionRequest request) {
        // Proceeds to the request straight away without showing an explanation.
        request.proceed();
    }

    /**
     * Nothing but onActivityResult sets this back to false, so after the first dialog later
     * denials show none until a settings result arrives.
     */
    boolean permissionDialogShowing = false;

    private void tryShowPermissionDialog() {
        try {
            showPermissionDialog(false);
        } catch (Exception ex) {
            LogUtil.e(ex);
        }
    }

    private void showPermissionDialog(boolean type) {
        // 提示框只弹出一次
        if (permissionDialogShowing)
            return;

        permissionDialogShowing = true;

        StatisticsHelper.onEvent(GuideActivity.this, "SQ-SZ-000");

        final Dialog dialog = new Dialog(GuideActivity.this, R.style.Dialog);

        // Only write-storage and phone-state are checked here, so the storage rows follow the
        // write permission alone.
        boolean showSD = !PermissionUtils.hasSelfPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        boolean showPhone = !PermissionUtils.hasSelfPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE});

        // Inflated with a null root; the width is set afterwards in showCenteredDialog.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_permission, null);
        PermissionViewHolder mPermissionViewHolder = new PermissionViewHolder(dialogView);
        mPermissionViewHolder.phoneHint.setVisibility(showPhone ? View.VISIBLE : View.GONE);
        mPermissionViewHolder.phoneTitle.setVisibility(showPhone ? View.VISIBLE : View.GONE);
        mPermissionViewHolder.sdHint.setVisibility(showSD ? View.VISIBLE : View.GONE);
        mPermissionViewHolder.sdTitle.setVisibility(showSD ? View.VISIBLE : View.GONE);
        mPermissionViewHolder.actionHint.setText(getResources().getString(R.string.hint_permission_action_setting));
        mPermissionViewHolder.cancelButton.setText(getResources().getString(R.string.cancel));
        mPermissionViewHolder.settingsButton.setText(getResources().getString(R.string.label_permission_to_setting));

        mPermissionViewHolder.cancelButton.setOnClickListener(new ExitConfirmListener(this, dialog));
        mPermissionViewHolder.settingsButton.setOnClickListener(new SettingsOpenListener(this, dialog));

        dialog.setContentView(dialogView);

        showCenteredDialog(dialog);
    }

    /**
     * Checks each permission on its own and returns false at the first one missing.
     */
    private boolean hasAllPermissions() {
        if (!PermissionUtils.hasSelfPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}))
            return false;
        if (!PermissionUtils.hasSelfPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}))
            return false;
        if (!PermissionUtils.hasSelfPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}))
            return false;
        return true;
    }

    /**
     * Looks up the seven text views of layout_permission once; the cancel and settings buttons are
     * plain TextViews.
     */
    private class PermissionViewHolder {

        public PermissionViewHolder(View view) {
            sdHint = (TextView) view.findViewById(R.id.hint_sd);
            sdTitle = (TextView) view.findViewById(R.id.title_sd);
            phoneHint = (TextView) view.findViewById(R.id.hint_phone);
            phoneTitle = (TextView) view.findViewById(R.id.title_phone);
            actionHint = (TextView) view.findViewById(R.id.hint_action);
            cancelButton = (TextView) view.findViewById(R.id.button1);
            settingsButton = (TextView) view.findViewById(R.id.button2);
        }

        public TextView sdHint;
        public TextView sdTitle;
        public TextView phoneHint;
        public TextView phoneTitle;
        public TextView actionHint;
        public TextView cancelButton;
        public TextView settingsButton;
    }

    @Override
    protected void onResume() {
        // The controller is told before the superclass's onResume runs.
        if (guideController != null)
            guideController.onResume();

        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reruns init with no saved state unless a permission flow is still pending.
        if (!initializing)
            init(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (guideController != null) {
            // True means the controller took the key, so the activity closes; otherwise default
            // handling applies.
            if (guideController.onKeyDown(keyCode, event)) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The controller's onPause is sent on finish, since this activity's onPause only calls
        // super.
        if (guideController != null)
            guideController.onPause();

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SETTINGS) {
            try {
                // 重新检查权限期间不弹出权限提示框
                permissionDialogShowing = true;
                // The flag stays true while the helper rechecks, so the denial paths show no
                // dialog during the recheck.
                splashController.proceedWithPermissions(this, savedBundle);
                permissionDialogShowing = false;
            } catch (Throwable ex) {
                LogUtil.e(ex);
            }
        }
    }
}
