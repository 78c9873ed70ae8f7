/*
 * Passes recharge popup events back to a pending charge: closing dismisses the dialog held by the
 * NovelChargeInfo, and a pay intent is started from the held activity; ChapterChargeHandler
 * creates one for each recharge popup it shows.
 */
package com.tormelin.lib.netreader;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.zone.chapterdownload.RechargePopup;

class ChargeDialogCallback implements RechargePopup.RechargeListener {
    final ChapterChargeHandler handler;
    final NovelChargeInfo info;
    final Activity activity;

    ChargeDialogCallback(ChapterChargeHandler handler, NovelChargeInfo info, Activity activity) {
        this.handler = handler;
        this.info = info;
        this.activity = activity;
    }

    @Override
    public void onRechargeClosed() {
        if (info != null && info.getDialog() != null) {
            info.getDialog().dismiss();
        }
    }

    @Override
    public void onPayIntent(Intent intent) {
        if (activity != null && intent != null) {
            activity.startActivity(intent);
        }
    }
}
