/*
 * Shows a splash ad for a fixed duration and drives its countdown. show builds the view from the
 * first material's first link, wires clicks, reports show tracking, then starts a chain in which
 * scheduleCountdown posts a SplashCountdownTask each second that calls it back with one second
 * less, ending in onFinish. A SplashTimeoutTask held in timeoutTask guards the end; the
 * countdown's last step removes it so the listener is not finished twice.
 */
package com.tormelin.sensetimeadvertise.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.tormelin.advertise.AdCountdownListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.sensetimeadvertise.R;
import com.tormelin.sensetimeadvertise.bean.AdvertiseData;
import com.tormelin.sensetimeadvertise.bean.ContentData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SplashAdView extends AdViewBase {

    /**
     * The guard delay is derived from this: 5000 + 1000 = 6000 ms.
     */
    private static final int splashDurationMs = 5000;

    /**
     * Overwritten by every show call, so the removals in show and scheduleCountdown reach only the
     * latest call's guard.
     */
    private Runnable timeoutTask;

    @Override
    protected View createView(Context context, List<AdvertiseData> ads) {
        ArrayList<String> urls = ads.get(0).materials.get(0).links;
        if (urls == null || urls.size() == 0) {
            return null;
        }
        View layout = View.inflate(context, R.layout.sense_ad_view, null);
        layout.setPadding(0, 0, 0, 0);
        TextView titleText = (TextView) layout.findViewById(R.id.title);
        TextView subTitleText = (TextView) layout.findViewById(R.id.sub_title);
        ImageView iv = (ImageView) layout.findViewById(R.id.img);

        AQuery aq = new AQuery(context);
        AbstractAjaxCallback.setSSF(SSLSocketFactory.getSocketFactory());
        String imgUrl = urls.get(0).replace("https://", "http://");
        aq.c(iv).f().image(imgUrl,
                true,
                true,
                0,
                R.drawable.default_ad,
                new BitmapAjaxCallback());
        return layout;
    }

    public boolean show(ViewGroup container, String adPosId, ContentData data, Object anchor, AdCountdownListener listener) {
        // 超时保护：倒计时时长再多一秒后强制结束
        timeoutTask = new SplashTimeoutTask(this, listener);
        // Posted only with a listener, because SplashTimeoutTask calls onFinish without a null
        // check.
        if (listener != null) {
            container.postDelayed(timeoutTask, splashDurationMs + 1000);
        }
        // show has no null checks, so container, data and data.ads must be non-null.
        View adView = createView(container.getContext(), data.ads);

        container.removeAllViews();
        if (adView != null) {
            adView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            container.addView(adView);
            adView.setOnClickListener(new SplashClickListener(this, data, container, listener, adPosId));
            trackEvent(data, 2);
            // With 5000: onCountdown(4000) now, then 3000, 2000, 1000 and 0 a second apart, and
            // onFinish at about 5 s, before the guard at 6 s.
            scheduleCountdown(container, listener, splashDurationMs);
            if (listener != null) {
                listener.onShow(AdSdkType.SENSETIME, AdType.SPLASH, senseTimeApiImlp.APP_ID, adPosId);
            }
            return true;
        }
        // Not shown: the caller goes on, so the guard must not end the splash later
        container.removeCallbacks(timeoutTask);
        return false;
    }

    /**
     * Each call takes one second off, reports the new value and posts the next step a second
     * later; at zero or below it ends the splash. A null container stops the chain with no
     * onFinish.
     */
    final void scheduleCountdown(ViewGroup container, AdCountdownListener listener, long remainingMillis) {
        if (container == null) {
            return;
        }
        if (remainingMillis > 0) {
            remainingMillis -= 1000;
            if (listener != null) {
                listener.onCountdown(remainingMillis);
            }
            container.postDelayed(new SplashCountdownTask(this, container, listener, remainingMillis), 1000);
        } else {
            // The countdown ended the splash: the guard must not end it again
            container.removeCallbacks(timeoutTask);
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

}
