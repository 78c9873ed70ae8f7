/*
 * Stores the buy dialog's checkbox state as the temporary purchase-hint value, inverted, so
 * checked means the hint is off; BuyActionCallback later saves this value as the real setting.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.Utils;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;

class BuyViewCheckListener implements ChapterBuyDialogs.ViewCheckListener {
   final ChargeResponseListener owner;
   BuyViewCheckListener(ChargeResponseListener owner) {
      this.owner = owner;
   }
   @Override
   public void onCheckedChanged(View view, boolean isChecked) {
      Utils.setPurchaseHintTmp(!isChecked);
   }
}
