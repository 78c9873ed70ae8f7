/*
 * Dismisses the popup when its content view itself is tapped; children with their own click
 * listeners handle their own taps. Does nothing if no window exists.
 */
package com.tormelin.zone.chapterdownload;

import android.view.View;

class PopupOuterClickListener implements View.OnClickListener {
    final RechargePopup outer;
    PopupOuterClickListener(RechargePopup popup) {
        this.outer = popup;
    }

    @Override
    public void onClick(View v) {
        if (outer.popupWindow != null) {
            outer.popupWindow.dismiss();
        }
    }
}
