/*
 * Handles the server reply to the share record sent by BookShareCallback and tells the user the
 * outcome with a toast. Both pull paths end in a toast, errors included.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class ShareResultCallback implements DataPullListener {
   final BookShareCallback parent;

   ShareResultCallback(BookShareCallback parent) {
      this.parent = parent;
   }

   /**
    * A failed request shows the same share_success text as a successful empty reply.
    */
   @Override
   public void onError(int requestCode, int errorCode, DataPullover.PullResult result) {
      ToastUtil.show(R.string.share_success);
   }

   @Override
   public void onPulled(int requestCode, Object data, DataPullover.PullResult result) {
      this.handleShareResponse(requestCode, (ProtocolData.BaseResponse)data, result);
   }

   /**
    * A null response also takes the default branch, and share_tip then stays as it is.
    */
   public void handleShareResponse(int requestCode, ProtocolData.BaseResponse response, DataPullover.PullResult result) {
      // A non-empty errMsg is shown and hides share_tip. An empty reply shows the
      // default success text.
      if(response != null && !TextUtils.isEmpty(response.errMsg)) {
         ToastUtil.show(response.errMsg);
         this.parent.activity.findViewById(R.id.share_tip).setVisibility(View.GONE);
         Log.e("分享结果记录成功", "记录成功");
      } else {
         ToastUtil.show(R.string.share_success);
      }

   }
}
