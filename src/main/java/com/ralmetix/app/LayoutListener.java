/*
 * A one-shot global-layout listener that records the root view's width on the pay-center activity
 * once layout has run, then posts message 1000 to the activity's handler.
 */
package com.ralmetix.app;

import android.view.ViewTreeObserver;

/**
 * 布局监听器
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final iCDPayCenterActivity activity;

    LayoutListener(iCDPayCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        if (this.activity.rootView != null) {
            // Unregisters itself first so that later layouts do not repeat the width capture or
            // the message.
            this.activity.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            this.activity.viewWidth = this.activity.rootView.getWidth();
            if (this.activity.handler != null) {
                this.activity.handler.sendEmptyMessage(1000);
            }
        }

    }
}
