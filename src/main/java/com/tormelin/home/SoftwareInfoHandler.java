package com.tormelin.home;

import android.view.KeyEvent;

import com.tormelin.tips.TipsListener;

/**
 * The first start's necessary tips: the start goes on once the user confirms; cancelling them, or
 * backing out, leaves the app.
 */
class SoftwareInfoHandler implements TipsListener {
    final Changdu home;

    SoftwareInfoHandler(Changdu owner) {
        home = owner;
    }

    @Override
    public void onKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            home.finish();
        }
    }

    @Override
    public void onConfirm() {
        home.continueStartup();
    }

    @Override
    public void onCancel() {
        home.finish();
    }
}
