/*
 * One-shot layout listener: it waits for panelNameView to be laid out, stores its width as
 * avatarHeight, and then posts message 1000 to msgHandler.
 */
package com.tormelin.home;

import android.view.ViewTreeObserver;

class HomeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Changdu home;

    HomeLayoutListener(Changdu owner) {
        home = owner;
    }

    @Override
    public void onGlobalLayout() {
        if (home.panelNameView != null) {
            // The listener is removed first so the measurement happens once; while panelNameView
            // is null, it stays registered and does nothing.
            home.panelNameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            home.avatarHeight = home.panelNameView.getWidth();
            if (home.msgHandler != null)
                home.msgHandler.sendEmptyMessage(1000);
        }
    }
}
