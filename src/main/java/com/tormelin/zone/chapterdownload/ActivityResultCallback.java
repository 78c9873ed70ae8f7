/*
 * Bridges the recharge popup back to the screen that opened it. When the popup closes, it finishes
 * the activity if that activity is a TROChapterActivity, then fires the optional finish callback.
 * A pay intent is launched from the held activity.
 */
package com.tormelin.zone.chapterdownload;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.zone.novelzone.TROChapterActivity;

final class ActivityResultCallback implements RechargePopup.RechargeListener {
    final Activity activity;
    final BatchPurchase.OnFinishCallback callback;

    ActivityResultCallback(Activity activity, BatchPurchase.OnFinishCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onRechargeClosed() {
        if (null != activity && activity instanceof TROChapterActivity) {
            activity.finish();
        }
        if (null != callback) {
            callback.onFinish();
        }
    }

    @Override
    public void onPayIntent(Intent intent) {
        if (null != activity && null != intent) {
            activity.startActivity(intent);
        }
    }
}
