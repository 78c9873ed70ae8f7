/*
 * Handles a tap on the "last pay entry" row. It copies the signed-in user's details into the pay
 * manager and tells the popup's listener the recharge is closed. It then starts payment with the
 * channel config whose code matches the stored jump key, together with the stored pay id.
 */
package com.tormelin.zone.chapterdownload;

import android.view.View;

import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.ralmetix.app.AppStateHelper;
import com.ralmetix.app.PayManager;
import com.ralmetix.util.PayConfigs;

class PayEntryClickListener implements View.OnClickListener {
    final RechargeEntryHolder entryHolder;
    final int jumpkey;
    final String payid;
    PayEntryClickListener(RechargeEntryHolder holder, int jumpkey, String payid) {
        this.entryHolder = holder;
        this.jumpkey = jumpkey;
        this.payid = payid;
    }

    @Override
    public void onClick(View v) {
        UserSessionInfo user = UserSession.getCurrentUser();
        // User details are copied only for a user with a positive uid; otherwise the pay manager
        // keeps whatever values it already held.
        if(user != null) {
            if(user.getUid() > 0) {
                String userId = user.getUserId();
                PayManager.getInstance().userInfo.userId = userId;
                PayManager.getInstance().userInfo.userName = UserSession.getUserName();
                // Both token and sessionId receive the session id.
                PayManager.getInstance().userInfo.token = UserSession.getSessionId();
                PayManager.getInstance().userInfo.sessionId = UserSession.getSessionId();
                PayManager.getInstance().userInfo.uid = user.getUid();
            }
        }

        entryHolder.outer.listener.onRechargeClosed();

        // This returns null when no loaded channel has this code, and that null is passed to
        // startPay as it is.
        PayConfigs.Channel config = entryHolder.outer.findConfigByType(jumpkey);
        AppStateHelper.startPay(entryHolder.activity, config, payid, 0);
    }
}
