/*
 * Click handler for the items of the buy dialog built in ChargeResponseListener. It closes the
 * dialog and the waiting state and clears the page. If the clicked view's tag is a MulityWMLInfo,
 * it then calls downloadChapters with that info and the charge info.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

class MulityWmlClickListener implements View.OnClickListener {
   final ChargeResponseListener owner;
   MulityWmlClickListener(ChargeResponseListener owner) {
      this.owner = owner;
   }
   @Override
   public void onClick(View view) {
      if (this.owner.loader.activity.waitingDialog != null) {
         this.owner.loader.activity.waitingDialog.dismiss();
      }
      this.owner.loader.activity.hideWaiting();
      if (this.owner.loader.activity.textDraw != null) {
         this.owner.loader.activity.textDraw.setWaiting(false);
         this.owner.loader.activity.textDraw.clearPage();
      }

      Object obj = view.getTag();
      // Views without such a tag only close the dialog.
      if (obj != null && obj instanceof ProtocolData.MulityWMLInfo) {
         ProtocolData.MulityWMLInfo mulityWMLInfo = (ProtocolData.MulityWMLInfo)obj;
         this.owner.loader.activity.downloadChapters(mulityWMLInfo, this.owner.info);
      }
   }
}
