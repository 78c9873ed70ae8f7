/*
 * Handles taps on the campaign floating window. A tucked window is only brought back out;
 * otherwise the stored campaign URL is opened as an in-app action or in ShowInfoBrowserActivity,
 * and the controller moves on to its next campaign.
 */
package com.tormelin.floating;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.style.ZoneConfig;

class CoinSignCallback implements View.OnClickListener {
    final ActivityFloatController controller;

    CoinSignCallback(ActivityFloatController c) {
        controller = c;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.hasDebugFlags(v.hashCode(), 1000))
            return;

        if(controller.view == null || controller.currentInfo == null)
            return;

        // A tap on the window tucked at the screen edge only brings it back out.
        if (controller.view.isHidden()) {
            controller.view.snap();
            return;
        }

        // Show type 1 campaigns are hidden and marked as shown for today once they are tapped.
        if (controller.currentInfo.activityShowType == 1) {
            controller.view.hideView();
            Utils.markCampaignShown(controller.currentInfo);
        }

        String url = Utils.getSuspendingCampaignUrl();
        if (!TextUtils.isEmpty(url)) {
            url = ZoneConfig.passThrough(url);

            // URLs that start with ndaction: run as in-app actions; all others open in the browser
            // activity with the base parameters added.
            if (url.indexOf("ndaction:") == 0) {
                NdActionExecutor executor = NdActionExecutor.createNdActionExecutor(controller.activity);
                executor.dispatch(null, url, null, null, true);
            } else {
                // 是否url中已经带了？
                boolean needALine = url.contains("?");
                // 基本参数url增加
                url = NetWriter.addBaseParatoUrl(url, needALine);

                Bundle b = new Bundle();
                b.putString("code_visit_url", url);
                b.putBoolean("need_to_append_sessionid", false);
                Intent i = new Intent(controller.activity, ShowInfoBrowserActivity.class);
                i.putExtras(b);
                controller.activity.startActivity(i);
            }
        }

        // Settling first, then refreshCurrent and updateFloatView, replaces the tapped campaign
        // with the next one picked.
        controller.view.settle();

        controller.refreshCurrent();
        controller.updateFloatView();
    }
}
