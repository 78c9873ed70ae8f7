/*
 * Shows the bookshelf folder wizard through WizardHelper for every message it receives.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.tormelin.common.guide.WizardHelper;

/**
 * 新手指导
 */

class WizardHandler extends Handler {

    final BookShelfActivity activity;

    WizardHandler(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        WizardHelper.showWizard(activity, WizardHelper.Wizard.book_shelf_foder);
    }

}
