package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.VipMemberActivity;

/**
 * ndaction:tovipcenter(url of 40071) (AppConfig.vipActionUrl, the drawer's VIP entry): opens the
 * VIP screen, which loads 40071 itself.
 */
public class ToVipCenterNdAction extends NdAction {

    @Override
    protected int execute(ActionParams params, NdActionHandler handler, boolean inputpwd) {
        return executeWithView(null, params, handler);
    }

    @Override
    protected int executeWithView(WebView v, ActionParams params, NdActionHandler handler) {
        Activity activity = getActivity();
        if (activity == null) {
            return -1;
        }
        activity.startActivity(new Intent(activity, VipMemberActivity.class));
        return 0;
    }

    @Override
    public String getActionName() {
        return "tovipcenter";
    }
}
