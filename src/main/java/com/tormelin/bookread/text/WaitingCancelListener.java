/*
 * Cancel action of the purchase dialog: hides waiting, clears and redraws the text panel's waiting
 * state, and resets both purchase-hint flags to true, discarding the checkbox choice. Unlike
 * DialogDismissCallback, it starts no chapter load.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.Utils;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;

class WaitingCancelListener implements ChapterBuyDialogs.ViewCallback {
   final ChargeInfoCallback parent;

   WaitingCancelListener(ChargeInfoCallback parent) {
      this.parent = parent;
   }

   @Override
   public void accept(View view) {
      this.parent.loader.activity.hideWaiting();
      if(this.parent.loader.activity.textDraw != null) {
         this.parent.loader.activity.textDraw.setWaiting(false);
         this.parent.loader.activity.textDraw.refresh();
      }

      Utils.setPurchaseHintEnabled(true);
      Utils.setPurchaseHintTmp(true);
   }
}
