/*
 * Routes a click on a styled book store item by its ndaction string. After ZoneConfig.passThrough,
 * the action goes to the activity's book search, to a style activity started in the activity
 * group, to NdActionExecutor, or, when it does not start with ndaction:, to
 * ShowInfoBrowserActivity.
 */
package com.tormelin.zone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.common.UrlUtil;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.tracker.ActionTracker;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.ZoneConfig;
import com.tormelin.zone.style.view.SuperStyleView;

class StyleClickListener implements SuperStyleView.StyleClickListener {
	final BookStoreActivity activity;

    StyleClickListener(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStyleClick(NdDataConst.FormStyle formStyle, String ndAction, View view, Bundle extras) {

        // Nothing happens until the activity has a pager adapter, or when ndAction is empty.
        if (activity.pagerAdapter != null) {

            if (ndAction != null && !TextUtils.isEmpty(ndAction)) {
                // 拦截书城搜索
                NdAction.ActionParams params = NdAction.ActionParams.parse(ndAction);

                String codeVisitUrl = ZoneConfig.passThrough(ndAction);
                // The search test uses the action name parsed from the raw ndAction; the other
                // branches test the passed-through URL.
                if (params != null && "searchbook".equals(params.getActionName())) {
                    activity.searchBook(codeVisitUrl);
                } else if (codeVisitUrl.indexOf("ndaction:readbyte") == 0) {

                    // This prefix also starts with ndaction:, so it must be tested before the
                    // general ndaction: branch.
                    Bundle bundle = new Bundle();
                    bundle.putString("code_visit_url", codeVisitUrl);
                    try {
                        AbstractActivityGroup.ActivityGroupHelper.startActivityInGroup(activity, Utils.getStyleActivityClass(codeVisitUrl),
                                bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                        
                        // Only StyleActivity notifies ActionTracker; if the start throws, the
                        // tracker is skipped and the error only printed.
                        if(Utils.getStyleActivityClass(codeVisitUrl)==StyleActivity.class)
                        {
                        	ActionTracker.onStyleActivityStart();
                        }
                    	
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (codeVisitUrl.indexOf("ndaction:") == 0) {
                    NdActionExecutor.createNdActionExecutor(activity).dispatch(null, codeVisitUrl, null, null, true);
                } else {
                    // Plain URLs are completed by UrlUtil.buildUrl and opened with from_book_store
                    // true and need_to_append_sessionid false.
                    final String codeVisitUrl2 = UrlUtil.buildUrl(codeVisitUrl);
                    Bundle bundle = new Bundle();
                    bundle.putString("code_visit_url", codeVisitUrl2);
                    bundle.putBoolean("from_book_store", true);
                    bundle.putBoolean("need_to_append_sessionid", false);

                    AbstractActivityGroup.ActivityGroupHelper.startActivityInGroup(activity, ShowInfoBrowserActivity.class, bundle,
                            Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                }
            }
        }

    }
}
