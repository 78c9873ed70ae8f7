/*
 * Dismiss callback for the privacy dialog whose body is empty.
 */
package com.tormelin.home;

import android.content.DialogInterface;

final class PrivacyDismissListener implements DialogInterface.OnDismissListener{
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
