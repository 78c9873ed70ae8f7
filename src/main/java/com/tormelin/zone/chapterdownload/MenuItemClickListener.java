/*
 * Handles a pick in the menu shown while a batch task runs. Item 0 reports action 0 with null data
 * to the select listener, item 1 fires the done callback, and other items do nothing. Every pick
 * closes the dialog and lets the controller finish a TROChapterActivity host.
 */
package com.tormelin.zone.chapterdownload;

import android.content.DialogInterface;

class MenuItemClickListener implements DialogInterface.OnClickListener {
    final ChapterMenuController controller;

    MenuItemClickListener(ChapterMenuController chapterMenuController) {
        this.controller = chapterMenuController;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0:
                this.controller.dismissDialog();
                    if (this.controller.selectListener != null) {
                        this.controller.selectListener.onSelected(0, null);
                    }
                    break;
            case 1:
                this.controller.dismissDialog();
                if (this.controller.callback != null) {
                    this.controller.callback.onDone();
                }
                break;
            default:
                break;
        }
        this.controller.finishActivity();
    }
}
