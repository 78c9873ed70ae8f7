/*
 * Opens the popup menu when it is hidden and closes it when it is showing. Nothing happens when
 * the page has no menu, which is the case for another user's profile.
 */
package com.tormelin.mvp.personal;

import android.view.View;

class MenuToggleListener implements View.OnClickListener {

    final PersonActivity activity;

    MenuToggleListener(PersonActivity activity) {

        this.activity=activity;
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
