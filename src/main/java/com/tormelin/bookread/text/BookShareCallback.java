/*
 * Receives share outcomes for the open book. A success always dismisses the first popup and, for
 * most platforms, reports the share to the server, whose reply goes to ShareResultCallback.
 */
package com.tormelin.bookread.text;

import android.os.Looper;
import android.util.Log;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareCallback;
import com.tormelin.share.ShareUtils;

class BookShareCallback implements ShareCallback {
   final TextViewerActivity activity;

   BookShareCallback(TextViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onShareSuccess(int platform) {
      this.activity.dismissFirstPopup();
      // Platforms 902, 905, 906 and 907 skip the server record; any other code is mapped through
      // ShareUtils.toCode into ShareTo.
      if(platform != 902 && platform != 905 && platform != 907 && platform != 906) {
         int shareTo = ShareUtils.toCode(platform);
         Log.i("分享成功", "成功······");
         NetWriter writer = new NetWriter();
         writer.append("IsSuccess", 1);
         writer.append("ShareTo", shareTo);
         writer.append("BookId", this.activity.bookId);
         // The request is built for protocol 3007 with IsSuccess fixed at 1 and is pulled on the
         // main looper.
         String url = writer.url(3007);
         (new DataPullover(Looper.getMainLooper())).pullNdData(DataPullover.Protocol.ACT, 3007, url.toString(), ProtocolData.BaseResponse.class, null, null, new ShareResultCallback(this), true);
      }

   }

   @Override
   public void onShareError(int platform, Throwable error) {
      ToastUtil.show(error.getMessage());
   }

   @Override
   public void onCancel(int platform) {
   }
}
