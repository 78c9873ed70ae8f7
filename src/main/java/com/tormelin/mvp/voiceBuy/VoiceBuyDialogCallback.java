/*
 * Lets a dialog trigger a purchase: only confirming calls the presenter's buy(); showing or
 * cancelling the dialog does nothing.
 */
package com.tormelin.mvp.voiceBuy;

import android.app.Dialog;

import com.tormelin.realvoice.DialogUtils;

class VoiceBuyDialogCallback implements DialogUtils.DialogCallback {

    final VoiceBuyPresenter presenter;

    VoiceBuyDialogCallback(VoiceBuyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onShow(Dialog dialog) {

    }

    @Override
    public void onCancel(Dialog dialog) {

    }

    @Override
    public void onConfirm(Dialog dialog) {
        presenter.buy();
    }
}
