/*
 * Dismiss action of the purchase dialog: clears chapterBuyHelper, closes the dialog and waiting
 * state, redraws the text and applies the temporary hint choice. It then starts the
 * previous-chapter load again.
 */
package com.tormelin.bookread.text;

import com.tormelin.util.Utils;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;

class DialogDismissCallback implements ChapterBuyDialogs.ActionCallback {
   final ChargeInfoCallback parent;

   DialogDismissCallback(ChargeInfoCallback parent) {
      this.parent = parent;
   }

   @Override
   public void execute() {
      this.parent.loader.activity.chapterBuyHelper = null;
      if(this.parent.loader.activity.waitingDialog != null) {
         this.parent.loader.activity.waitingDialog.dismiss();
      }

      this.parent.loader.activity.hideWaiting();
      if(this.parent.loader.activity.textDraw != null) {
         this.parent.loader.activity.textDraw.refresh();
      }

      // The choice made through DialogToggleListener becomes the saved setting here.
      Utils.setPurchaseHintEnabled(Utils.isPurchaseHintTmp());
      TextViewerActivity activity = this.parent.loader.activity;
      boolean forceLoadNext;
      // Next-chapter loading is forced only when chargeInfo is present and asks for it.
      if(this.parent.chargeInfo != null && this.parent.chargeInfo.isForceLoadNextChapter()) {
         forceLoadNext = true;
      } else {
         forceLoadNext = false;
      }

      activity.startPreviousChapterLoad(false, this.parent.loader.needAnim, forceLoadNext);
   }
}
