/*
 * Controls the ad strip in the reading menu. It finds the ad root and container in the activity
 * and requests a chapter's ad list through DataPullover. It shows the stored ads in the container,
 * moving the first ad to the end on each rotation. AdvertiseCallback fills the list, and
 * AdLoadListener restores the default background when showing fails.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.bookread.AdManager;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.ReadSettings;

import java.util.ArrayList;
import java.util.List;

public class ReadAdView {
    View rootView;

    FrameLayout container;
    //数据获取
    DataPullover pullover;
    /**
     * Shared with AdvertiseCallback, which replaces its contents, and with addDebugAd, which may
     * replace the list object itself.
     */
    List<ProtocolData.Advertise> ads = new ArrayList<>();
    private int ratioTagKey = "ratio".hashCode();

    /**
     * The activity must contain R.id.adRoot and R.id.adMenuViewGroup, because refreshBackground
     * dereferences rootView right away.
     */
    public ReadAdView(Activity activity) {
        rootView = activity.findViewById(R.id.adRoot);
        container =
                (FrameLayout) activity.findViewById(R.id.adMenuViewGroup);
        pullover = new DataPullover();
        refreshBackground();
    }

    public void refreshBackground() {
        boolean isDay = ReadSettings.getInstance().isDayMode();
        rootView.setBackgroundResource(isDay ? R.drawable.text_common_menu_bg_day :
                R.drawable.text_common_menu_bg);
    }

    public void loadAds(String bookId, int chapterId) {
        // A GONE strip sends no request, so ads stays as last loaded.
        if (rootView.getVisibility() == View.GONE) {
            return;
        }

        //广告
        if (AppConfig.DEBUG) {
            Logger.error("loadAdvertise" + bookId + "------" + chapterId);
        }
        NetWriter nw = new NetWriter();
        nw.append("BookId", bookId);
        nw.append("ChapterId", chapterId);
        String url = nw.url(32009);
        pullover.pull(
                DataPullover.Protocol.ACT,
                32009,
                url,
                ProtocolData.Response_32009.class,
                null,
                "",
                new AdvertiseCallback(this),
                true);
    }

    final void addDebugAd() {
        if (!AppConfig.DEBUG) {
            return;
        }

        // The single debug entry is added only when the list holds nothing else.
        if (ads.size() == 0) {
            ads = new ArrayList<>();

            ProtocolData.Advertise advertise =
                    ProtocolData.getInstance().new Advertise();
            advertise.adType = 1;
            advertise.adsdkType = 7;
            advertise.gdsId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
            ads.add(advertise);
        }
    }

    public void rotateAds() {
        container.removeAllViews();
        // rotate list
        if (ads.size() > 1) {
            ProtocolData.Advertise firstAd = ads.remove(0);
            ads.add(firstAd);
        }
        // Clears any background, including the default one AdLoadListener sets after a failed
        // load.
        container.setBackgroundResource(0);
        container.setTag(ratioTagKey, "0.3");
        AdManager.showAds(
                container,
                ads,
                null,
                0,
                new AdLoadListener(this));
    }

    public void setAdVisible(boolean visible) {
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
