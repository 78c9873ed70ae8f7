/*
 * Handles both buttons of the privacy dialog. button2 stores agreement under
 * PrivacyDialog.AGREE_PRIVACY_KEY and reports true, while button1 only reports false, so the
 * dialog can appear again later. Both buttons close the dialog, and clicks from other views do
 * nothing.
 */
package com.tormelin.home;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.tormelin.R;

final class PrivacyClickListener implements View.OnClickListener{
    final Dialog dialog;
    final SharedPreferences preferences;

    PrivacyClickListener(Dialog dialog, SharedPreferences preferences) {
        super();
        this.dialog = dialog;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button2:
                // apply writes to disk in the background but sets the in-memory value at once, so
                // a following showPrivacyDialog already sees the agreement.
                preferences.edit().putBoolean(PrivacyDialog.AGREE_PRIVACY_KEY, true).apply();
                PrivacyDialog.reportPrivacyChoice(true);
                dialog.dismiss();
                break;
            case R.id.button1:
                PrivacyDialog.reportPrivacyChoice(false);
                dialog.dismiss();
                break;
        }
    }
}
