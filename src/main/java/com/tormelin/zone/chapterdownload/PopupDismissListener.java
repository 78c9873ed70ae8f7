/*
 * Runs when the recharge window is dismissed. It restores the full window opacity that showPopup
 * lowered, notifies the listener, and removes the resume event registered for the pay entry row so
 * that row stops refreshing.
 */
package com.tormelin.zone.chapterdownload;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tormelin.BaseActivity;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final RechargePopup outer;
    final Activity activity;

    PopupDismissListener(RechargePopup popup, Activity activity) {
        this.outer = popup;
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp=activity.getWindow().getAttributes();
        // This undoes the 0.3 or 0.5 alpha that showPopup sets for reader activities.
        lp.alpha = 1f; //设置透明度
        activity.getWindow().setAttributes(lp);
        if (outer.listener != null) {
            outer.listener.onRechargeClosed();
        }
        outer.popupWindow.dismiss();
        
        // The id 70143 must match RechargePopup.resumeEventId; change both together.
        if(activity instanceof BaseActivity) {
            ((BaseActivity)activity).removeResumeEvent(70143);
        }
    }
}
