/*
 * View callback for the chapter buy dialog. It hides the waiting indicator, stops the page's
 * waiting state and clears the page. It then turns the purchase hint on both as the saved setting
 * and as the temporary value that BuyActionCallback later commits.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.Utils;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;

class BuyViewCallback implements ChapterBuyDialogs.ViewCallback {
   final ChargeResponseListener owner;
   BuyViewCallback(ChargeResponseListener owner) {
      this.owner = owner;
   }
   @Override
   public void accept(View view) {
      this.owner.loader.activity.hideWaiting();
      if (this.owner.loader.activity.textDraw != null) {
         this.owner.loader.activity.textDraw.setWaiting(false);
         this.owner.loader.activity.textDraw.clearPage();
      }
      Utils.setPurchaseHintEnabled(true);
      Utils.setPurchaseHintTmp(true);
   }
}
