/*
 * PopupWindow subclass that keeps a reference to its popup and whose dismiss only delegates to the
 * base class.
 */
package com.tormelin.zone.chapterdownload;

import android.view.View;
import android.widget.PopupWindow;

class RechargePopupWindow extends PopupWindow {
    final RechargePopup outer;
    RechargePopupWindow(RechargePopup popup, View contentView,int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.outer = popup;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
