/*
 * On dismissal of the menu dialog, cancels that dialog and asks the controller to close its host,
 * which happens only for a TROChapterActivity.
 */
package com.tormelin.zone.chapterdownload;

import android.content.DialogInterface;

class MenuDismissListener implements DialogInterface.OnDismissListener {
    final ChapterMenuController controller;

    MenuDismissListener(ChapterMenuController chapterMenuController) {
        this.controller = chapterMenuController;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.cancel();
        this.controller.finishActivity();
    }
}
