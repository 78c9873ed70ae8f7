/*
 * Runs the launch splash screen under an MVP presenter: onCreate binds the views and starts the
 * presenter, which calls back into showAdvertise, updateCountdown, handleUrl and launchIntent.
 * showAdvertise takes one of three paths: supported network ads shown after 500 ms, a custom image
 * read from disk, or a plain two-second default. A single TimeoutRunnable on
 * ApplicationInit.mainHandler tells the presenter when time is up. startCountdown reposts it,
 * cancelTimer removes it, and launchIntent cancels it before starting the next screen. Helper
 * classes in this package read the package-private view fields directly.
 */
package com.tormelin.splash;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.bookread.AdManager;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.UrlUtil;
import com.tormelin.home.AdvItem;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.mvp.advertise.AdvertiseContract;
import com.tormelin.mvp.advertise.SplashPresenterImpl;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionExecutor;

import java.io.File;
import java.util.List;

public class SplashActivity extends BaseMvpActivity implements AdvertiseContract.SplashView {
    /**
     * Fallback delay used when startCountdown gets zero or a negative value.
     */
    private final long splashDelay = 3000;
    ViewGroup adContainer;
    View loadingView;
    TextView skipView;
    View platformIcon;
    private Runnable timeoutTask;
    /**
     * Set by TimerClickListener so that later countdown updates leave the skip label alone.
     */
    boolean userSkipped = false;

    @Override
    public MvpPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        initViews();
        ((AdvertiseContract.SplashPresenter) getMvpPresenter()).start();
    }

    @Override
    protected void enterAnimation() {
    }

    @Override
    protected void exitAnimation() {
        super.exitAnimation();
    }

    public void initViews() {
        adContainer = (ViewGroup) findViewById(R.id.gdtad);
        loadingView = findViewById(R.id.loading);
        // After 500 ms, SplashHandler sets the loading view's background.
        new SplashHandler(this).sendEmptyMessageDelayed(0, 500);
        skipView = (TextView) findViewById(R.id.et_adv_timer);
        // Stays hidden until an ad or the custom image calls setSkipVisible.
        skipView.setVisibility(View.GONE);
        platformIcon = findViewById(R.id.plathform_icon);
        skipView.setOnClickListener(new TimerClickListener(this));
        adContainer.setKeepScreenOn(true);
    }

    public void startCountdown(long delay) {
        // Created lazily and then reused, so removeCallbacks can always find the pending instance.
        if (timeoutTask == null) {
            timeoutTask = new TimeoutRunnable(this);
        }
        // Removing first keeps at most one timeout pending: a call with 5000 followed by a call
        // with 1 leaves only the 1 ms post.
        ApplicationInit.mainHandler.removeCallbacks(timeoutTask);
        ApplicationInit.mainHandler.postDelayed(timeoutTask, delay <= 0 ? splashDelay : delay);
    }

    protected AdvertiseContract.SplashPresenter createPresenter() {
        return new SplashPresenterImpl(this);
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }

    @Override
    public Intent createIntent(Class clz) {
        return new Intent(SplashActivity.this, clz);
    }

    @Override
    public synchronized void launchIntent(Intent intent, boolean finish) {
        try {
            // Stops the timeout so it cannot reach the presenter after the next screen starts.
            cancelTimer();
            startActivity(intent);
            if (finish) {
                finish();
            }
        } catch (Exception e) {
            // Failures are logged; if startActivity throws, the activity is not finished and its
            // timer stays cancelled.
            LogUtil.e(e);
        }
    }

    @Override
    public void showAdvertise(List<ProtocolData.Advertise> advertiseList, AdvItem advItem) {
        AdvertiseFactory.getInstance();
        // 正常会显示闪屏广告
        if (advertiseList != null && AdManager.isAdSupported(advertiseList)) {
            ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
            // Only RelativeLayout params receive the adv_bottom_height bottom margin; other params
            // are reapplied unchanged.
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).bottomMargin = getResources().getDimensionPixelSize(R.dimen.adv_bottom_height);
            }
            adContainer.setLayoutParams(layoutParams);
            // The ads appear after 500 ms through the container's queue and report to the
            // presenter's countdown listener.
            SplashAds.show(this, adContainer, skipView, advertiseList, ((AdvertiseContract.SplashPresenter) getMvpPresenter()).getCountdownListener(), 500);
        } else {
            //自定义开屏图中存在，显示自定义开屏图
            if (advItem != null && new File(advItem.imgPath).exists() &&
                    (new BitmapDrawable(this.getResources(), advItem.imgPath) != null)) {
                // The image path owns the timing, so the running timeout is dropped and
                // ShowImageRunnable starts a new one.
                cancelTimer();
                // With displayType 1 the image appears after 1000 ms and the platform icon is
                // hidden; with any other value it appears at once.
                boolean autoJump = advItem.displayType == 1;
                long delay = autoJump ? 1000 : 0;
                BitmapDrawable bmp = new BitmapDrawable(this.getResources(), advItem.imgPath);
                ApplicationInit.mainHandler.postDelayed(new ShowImageRunnable(this, bmp, advItem, autoJump), delay);
            } else {
                //没有闪屏广告和自定义开屏，使用默认的闪屏
                startCountdown(2000L);
            }
        }
    }

    @Override
    public void setSkipVisible(boolean visible) {
        if (skipView != null) {
            skipView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setLoadingVisible(boolean visible, int delayMillis) {
        if (loadingView != null) {
            // The change is posted on loadingView, so even delayMillis 0 takes effect on a later
            // pass of the UI thread rather than immediately.
            loadingView.postDelayed(new VisibilityRunnable(this, visible), delayMillis);
        }
    }

    @Override
    public void cancelTimer() {
        if (timeoutTask != null) {
            ApplicationInit.mainHandler.removeCallbacks(timeoutTask);
        }
    }

    @Override
    public void handleUrl(String path) {
        // indexOf == 0 tests for a prefix; readbyte links are checked before the general ndaction:
        // case, because that case would also match them.
        if (path.indexOf("ndaction:readbyte") == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("code_visit_url", path);
            Class<?> styleClass = Utils.getStyleActivityClass(path);
            Intent intent = createIntent(styleClass);
            intent.putExtras(bundle);
            launchIntent(intent, true);
        } else if (path.indexOf("ndaction:") == 0) {
            // Other ndaction links go to the executor, and then the splash finishes directly.
            NdActionExecutor.createNdActionExecutor(this).dispatch(null, path, null, null, true);
            finish();
        } else {
            // Any other path is treated as a web address, normalized and opened in
            // ShowInfoBrowserActivity.
            String url = UrlUtil.normalize(path);
            Bundle bundle = new Bundle();
            bundle.putString("code_visit_url", url);
            bundle.putBoolean("from_book_store", true);
            bundle.putBoolean("need_to_append_sessionid", false);
            Intent intent = createIntent(ShowInfoBrowserActivity.class);
            intent.putExtras(bundle);
            launchIntent(intent, true);
        }
    }

    @Override
    public Intent getUPActIntent() {
        return getIntent();
    }

    @Override
    public void updateCountdown(int countdown) {
        // A tap on skip has already shortened the timeout, so further ticks are ignored.
        if (userSkipped) {
            return;
        }
        // A countdown of 3 gives "3S " followed by the jump_to text.
        String libStr = countdown + "S " + getString(R.string.jump_to);
        skipView.setText(libStr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed here, so it never reaches the empty onBackPressed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            return false;

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        ((AdvertiseContract.SplashPresenter) getMvpPresenter()).onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        ((AdvertiseContract.SplashPresenter) getMvpPresenter()).onResume();
        super.onResume();
    }
}
