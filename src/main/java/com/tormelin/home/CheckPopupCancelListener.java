package com.tormelin.home;

import android.view.View;

/**
 * Closes the check popup.
 */
class CheckPopupCancelListener implements View.OnClickListener {
    final Changdu home;

    CheckPopupCancelListener(Changdu owner) {
        home = owner;
    }

    @Override
    public void onClick(View v) {
        if (home.checkPopup != null) {
            home.checkPopup.dismiss();
        }
    }
}
