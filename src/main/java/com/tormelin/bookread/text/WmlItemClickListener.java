/*
 * Click handler for items in the purchase dialog: closes the dialog and waiting state and redraws
 * the text. When the clicked view's tag is a MulityWMLInfo, it then downloads those chapters with
 * the loader's chargeInfo; any other tag only closes the dialog.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

class WmlItemClickListener implements View.OnClickListener {
   final ChargeInfoCallback parent;

   WmlItemClickListener(ChargeInfoCallback parent) {
      this.parent = parent;
   }

   @Override
   public void onClick(View view) {
      if(this.parent.loader.activity.waitingDialog != null) {
         this.parent.loader.activity.waitingDialog.dismiss();
      }

      this.parent.loader.activity.hideWaiting();
      if(this.parent.loader.activity.textDraw != null) {
         this.parent.loader.activity.textDraw.setWaiting(false);
         this.parent.loader.activity.textDraw.refresh();
      }

      Object tag = view.getTag();
      if(tag != null && tag instanceof ProtocolData.MulityWMLInfo) {
         this.parent.loader.activity.downloadChapters((ProtocolData.MulityWMLInfo)tag, this.parent.chargeInfo);
      }

   }
}
