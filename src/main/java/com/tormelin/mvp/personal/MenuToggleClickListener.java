/*
 * Toggles the share popup menu: a tap dismisses it when it is showing and shows it otherwise, and
 * nothing happens while the menu is null.
 */
package com.tormelin.mvp.personal;

import android.view.View;

class MenuToggleClickListener implements View.OnClickListener {
    final PersonActivity activity;

    MenuToggleClickListener(PersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.sharePopupMenu != null) {
            if (activity.sharePopupMenu.isShowing()) {
                activity.sharePopupMenu.dismiss(activity);
            } else {
                activity.sharePopupMenu.show(activity);
            }
        }
    }
}
