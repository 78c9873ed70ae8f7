/*
 * Records the dialog checkbox inversely into the temporary purchase-hint flag: checked stores
 * false and unchecked stores true, and DialogDismissCallback applies it later.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.Utils;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;

class DialogToggleListener implements ChapterBuyDialogs.ViewCheckListener {
   final ChargeInfoCallback parent;

   DialogToggleListener(ChargeInfoCallback parent) {
      this.parent = parent;
   }

   @Override
   public void onCheckedChanged(View view, boolean checked) {
      Utils.setPurchaseHintTmp(checked ^ true);
   }
}
