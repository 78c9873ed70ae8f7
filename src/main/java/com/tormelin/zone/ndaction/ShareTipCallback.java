/*
 * Tips listener for a share action. Confirming the tip goes on to show location tips with the
 * stored action parameters, while key presses and cancel do nothing.
 */
package com.tormelin.zone.ndaction;

import android.view.KeyEvent;

import com.tormelin.tips.TipsListener;

class ShareTipCallback implements TipsListener {

    final ShareNdAction action;
    final NdAction.ActionParams callback;

    ShareTipCallback(ShareNdAction action, NdAction.ActionParams callback) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void onKey(int keyCode, KeyEvent event) {

    }

    @Override
    public void onConfirm() {
        action.showLocationTips(callback);
    }

    @Override
    public void onCancel() {

    }
}
