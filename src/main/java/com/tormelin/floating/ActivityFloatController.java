/*
 * Chooses which campaign a SignFloatingView shows. attach must come first, because later calls use
 * the view. setActivityInfos drops campaigns already shown today, and refreshCurrent picks one and
 * publishes it through Utils.setSuspendingCampaign for CoinSignCallback and loadImage to read.
 * updateFloatView then refreshes the window.
 */
package com.tormelin.floating;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData.ActivityInfo;
import com.tormelin.util.Utils;

import java.util.ArrayList;
import java.util.Random;

public class ActivityFloatController {
    Activity activity;
    private ArrayList<ActivityInfo> activityInfos;
    private View.OnClickListener clickListener = new CoinSignCallback(this);
    ActivityInfo currentInfo;

    SignFloatingView view;

    public ActivityFloatController(Activity activity) {
        this.activity = activity;
    }

    public void setActivityInfos(ArrayList<ActivityInfo> activityInfos) {
        this.activityInfos = activityInfos;
        if (this.activityInfos == null) {
            view.hideView();
            return;
        }

        // Walking backwards keeps removals from shifting entries not yet checked; the caller's
        // list is changed in place.
        for (int i = this.activityInfos.size() - 1; i >= 0; i--) {
            boolean isShown = Utils.isCampaignShownToday(this.activityInfos.get(i));
            if (isShown) {
                this.activityInfos.remove(i);
            }
        }

        refreshCurrent();
        updateFloatView();
    }

    final void refreshCurrent() {
        currentInfo = pickActivity();
        if (currentInfo == null) {
            view.hideView();
            return;
        }
        Utils.setSuspendingCampaign(true, currentInfo.activityImg, currentInfo.activityUrl, currentInfo.activityShowType);
    }

    public void updateFloatView() {
        // With no campaign, or one already shown today, the window is rebuilt empty; otherwise the
        // current image is loaded and shown without waiting.
        if (currentInfo == null || Utils.isCampaignShownToday(currentInfo)) {
            view.dismiss();
            view.show(clickListener);
        } else {
            view.loadImage(true);
        }
    }

    public void attach(SignFloatingView view) {
        this.view = view;
        this.view.show(clickListener);
    }

    public ActivityInfo pickActivity() {
        if (activityInfos == null || activityInfos.isEmpty())
            return null;

        ActivityInfo info = null;
        int count = 0;

        for (ActivityInfo ai : activityInfos) {
            if (ai.activityShowType == 0)
                count++;
        }
        // A random pick happens only when every entry has show type 0, and that entry stays
        // listed; otherwise the first type 1 entry is removed and returned, or null if there is
        // none. Types [0, 1, 0] give count 2 of 3, so index 1 is taken, leaving [0, 0].
        if (count == activityInfos.size()) {
            Random random = new Random();
            int index = random.nextInt(count);
            info = activityInfos.get(index);
        }
        // 如果有按天也显示的活动
        if (info == null) {
            int index = 0;
            for (ActivityInfo ai : activityInfos) {
                if (ai.activityShowType == 1)
                    break;
                else
                    index++;
            }
            if (index < activityInfos.size())
                info = activityInfos.remove(index);
        }

        return info;
    }
}
