/*
 * Dismisses the popup's current window when the close button is tapped, and does nothing if no
 * window has been set.
 */
package com.tormelin.zone.chapterdownload;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final RechargePopup outer;
    CloseClickListener(RechargePopup popup) {
        this.outer = popup;
    }

    @Override
    public void onClick(View v) {
        if (outer.popupWindow != null) {
            outer.popupWindow.dismiss();
        }
    }
}
