/*
 * Shows a splash screen when the app comes to the foreground. onCreate builds the layout, requests
 * an ad through DataPullover and posts dismissTask to finish the activity after splashDuration.
 * AdPullCallback and AdDisplayListener read adContainer, skipView and dismissTask directly,
 * cancelling the dismissal once an ad loads and finishing when it closes; SkipClickListener
 * cancels it and finishes on a tap. The back key is swallowed, so only these paths end the screen.
 */
package com.tormelin.splash;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.os.CompatHelper;

public class ForeGroundSplashActivity extends BaseActivity {

    /**
     * Six seconds before the screen closes itself unless an ad takes over.
     */
    private static long splashDuration = 6000L;

    ViewGroup adContainer;

    TextView skipView;

    Runnable dismissTask = new FinishTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CompatHelper.setupActivity(this);

        try {
            // Must come before setContentView; any failure is swallowed so the splash still opens.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Throwable ignored) {
        }

        // 隐藏状态栏.
        SmartBarUtils.setTranslucentStatus(this, true);
        if (SmartBarUtils.hasSmartBar()) {
            SmartBarUtils.hideActionBarByActivity(this);
        }

        setContentView(R.layout.splash_layout);

        adContainer = (ViewGroup) findViewById(R.id.gdtad);

        ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).bottomMargin = getResources().getDimensionPixelSize(R.dimen.adv_bottom_height);
        }

        skipView = (TextView) findViewById(R.id.et_adv_timer);
        // Stays hidden until an ad loads or shows, at which point AdDisplayListener reveals it.
        skipView.setVisibility(View.INVISIBLE);
        skipView.setText("跳过");
        skipView.setOnClickListener(new SkipClickListener(this));

        // onCreate runs on the UI thread, so the request starts at once rather than being queued.
        runOnUiThread(new RequestAdTask(this));

        adContainer.postDelayed(dismissTask, splashDuration);
    }

    final void requestAd()
    {
        DataPullover pullover = new DataPullover();
        NetWriter netWriter = new NetWriter();
        String url = netWriter.url(32003);
        pullover.pull(DataPullover.Protocol.ACT, 32003, url, ProtocolData.Response_32003.class, null, null, new AdPullCallback(this), true);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false for back stops the event from reaching onBackPressed, which is empty as
        // well.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            return false;

        return super.dispatchKeyEvent(event);
    }
}
