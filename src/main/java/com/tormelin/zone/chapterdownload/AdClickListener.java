/*
 * Handles a tap on the recharge popup's advert image. After a gate check, it reads the advert link
 * from the result message. A link starting with "ndaction:" goes to the action executor; any other
 * link is turned into a URL and opened in the in-app info browser activity. An empty or null link
 * does nothing.
 */
package com.tormelin.zone.chapterdownload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.UrlUtil;
import com.tormelin.util.Utils;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionExecutor;

class AdClickListener implements View.OnClickListener {
    final RechargePopup outer;
    final ResultMessage message;
    final Activity activity;
    AdClickListener(RechargePopup popup, ResultMessage message, Activity activity) {
        this.outer = popup;
        this.message = message;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        
        // The tap proceeds only when Utils.hasDebugFlags accepts the view's hash code with 1000;
        // otherwise it is silently dropped.
        if(!Utils.hasDebugFlags(v.hashCode(), 1000)) {
            return;
        }
        
        String adUrl = message.advertLink;
        if (!TextUtils.isEmpty(adUrl)) {
            // indexOf returning 0 means the link begins with the prefix, so "ndaction:abc" is
            // dispatched, while a link that only contains it later goes to the browser branch.
            if (adUrl.indexOf("ndaction:") == 0) {
                NdActionExecutor exec =
                        NdActionExecutor.createNdActionExecutor(activity);
                exec.dispatch(null, adUrl, null, null, true);
            } else {
                String realUrl = UrlUtil.buildUrl(adUrl);

                Bundle bundle = new Bundle();
                // The browser activity reads the final URL from this bundle key, not the raw
                // advert link.
                bundle.putString("code_visit_url",
                        realUrl);
                bundle.putBoolean("need_to_append_sessionid", false);

                Intent intent = AbstractActivityGroup.ActivityGroupHelper.createActivityIntent(activity,
                        ShowInfoBrowserActivity.class, bundle);
                activity.startActivity(intent);
            }
        }
    }
}
