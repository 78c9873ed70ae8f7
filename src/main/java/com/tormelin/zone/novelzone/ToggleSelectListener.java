/*
 * Flips the clicked view's selected state; the batch-payment checkbox in the confirmation dialog
 * uses it.
 */
package com.tormelin.zone.novelzone;

import android.view.View;

class ToggleSelectListener implements View.OnClickListener {
    final ChapterMessageHandler handler;

    ToggleSelectListener(ChapterMessageHandler handler) {
        this.handler = handler;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        view.setSelected(!view.isSelected());
    }
}
