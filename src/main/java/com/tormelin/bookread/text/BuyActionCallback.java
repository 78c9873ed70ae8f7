/*
 * Action callback for the chapter buy dialog built in ChargeResponseListener. It clears the
 * activity's chapterBuyHelper and closes the waiting UI and the current page. It then saves the
 * temporary purchase-hint choice as the real setting and turns to the next page, forcing the next
 * chapter when the charge info asks for it.
 */
package com.tormelin.bookread.text;

import com.tormelin.util.Utils;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;

class BuyActionCallback implements ChapterBuyDialogs.ActionCallback {
   final ChargeResponseListener owner;

   BuyActionCallback(ChargeResponseListener owner) {
      this.owner = owner;
   }

   @Override
   public void execute() {
      this.owner.loader.activity.chapterBuyHelper = null;
      if (this.owner.loader.activity.waitingDialog != null) {
         this.owner.loader.activity.waitingDialog.dismiss();
      }
      this.owner.loader.activity.hideWaiting();
      if (this.owner.loader.activity.textDraw != null) {
         this.owner.loader.activity.textDraw.clearPage();
      }
      // Commits the value that BuyViewCheckListener stored from the dialog's checkbox.
      Utils.setPurchaseHintEnabled(Utils.isPurchaseHintTmp());
      // A null info means the next chapter is not forced.
      this.owner.loader.activity.gotoNextPage(false, false, 0, false,
              this.owner.info != null && this.owner.info.isForceLoadNextChapter());
   }
}
