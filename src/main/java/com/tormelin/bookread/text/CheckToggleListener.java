/*
 * Toggles the clicked view's selected state; DownloadDialogListener reads that state as the
 * batch-purchase skip flag.
 */
package com.tormelin.bookread.text;

import android.view.View;

class CheckToggleListener implements View.OnClickListener {
    final DownloadMessageHandler handler;

    CheckToggleListener(DownloadMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
    }
}
