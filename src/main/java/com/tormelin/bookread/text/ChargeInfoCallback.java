/*
 * Receives the ZoneConfig reply started by ChapterLoader and opens the chapter purchase dialog. It
 * wires four helper listeners that share this callback's loader and chargeInfo. It stores the
 * dialog in waitingDialog and the dismiss helper in chapterBuyHelper, then leaves the waiting
 * state.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.lib.netreader.NovelChargeInfo;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;

class ChargeInfoCallback implements DataPullListener {
   final NovelChargeInfo chargeInfo;
   final ChapterLoader loader;

   ChargeInfoCallback(ChapterLoader loader, NovelChargeInfo chargeInfo) {
      this.loader = loader;
      this.chargeInfo = chargeInfo;
   }

   /**
    * A failed config pull does nothing, so no dialog is shown.
    */
   @Override
   public void onError(int requestCode, int errorCode, DataPullover.PullResult result) {
   }

   @Override
   public void onPulled(int requestCode, Object data, DataPullover.PullResult result) {
      this.showWmlDialog(requestCode, (ProtocolData.Response_10011)data, result);
   }

   public void showWmlDialog(int requestCode, ProtocolData.Response_10011 response, DataPullover.PullResult result) {
      DialogToggleListener toggleListener = new DialogToggleListener(this);
      DialogDismissCallback dismissCallback = new DialogDismissCallback(this);
      this.loader.activity.chapterBuyHelper = dismissCallback;
      WaitingCancelListener cancelListener = new WaitingCancelListener(this);
      WmlItemClickListener itemClickListener = new WmlItemClickListener(this);
      // The temporary purchase-hint flag starts false; DialogToggleListener changes it and
      // DialogDismissCallback copies it into the real setting.
      Utils.setPurchaseHintTmp(false);
      String url = null;
      if(this.loader.activity.getIntent() != null) {
         url = this.loader.activity.getIntent().getStringExtra("key_primeval_url");
      }

      url = Utils.buildNdFunctionUrl(url);
      String bookId = this.loader.activity.bookId;
      String targetBookId = bookId;
      // When the activity has no bookId, the id is taken from the built url.
      if(TextUtils.isEmpty(bookId)) {
         targetBookId = this.loader.activity.extractBookId(url);
      }

      int resType;
      // Example: a url containing "ResType=8" lowers to "restype=8" and gives 8; a null or empty
      // url, or one with neither marker, gives -1; "restype=5" is checked first.
      if(url != null && !url.equals("")) {
         String lowerUrl = url.toLowerCase();
         if(lowerUrl.contains("restype=5")) {
            resType = 5;
         } else if(lowerUrl.contains("restype=8")) {
            resType = 8;
         } else {
            resType = -1;
         }
      } else {
         resType = -1;
      }

      // Any earlier dialog is dismissed before waitingDialog is replaced, so the old one is not
      // left on screen.
      if(this.loader.activity.waitingDialog != null) {
         this.loader.activity.waitingDialog.dismiss();
      }

      this.loader.activity.waitingDialog = ChapterBuyDialogs.showBuyDialog(this.loader.activity, this.chargeInfo.getHintMessage(), toggleListener, dismissCallback, cancelListener, itemClickListener, this.loader.activity.dataPullover, targetBookId, resType, response.isAutoPandaMulityWML, this.chargeInfo.isBookIsMulity(), this.chargeInfo.getLoader().getVipPrompt(), this.chargeInfo.getLoader().getVipPromptLink());
      this.loader.activity.hideWaiting();
      if(this.loader.activity.textDraw != null) {
         this.loader.activity.textDraw.setWaiting(false);
      }

   }
}
