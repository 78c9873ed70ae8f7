package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.tormelin.R;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ToastUtil;

/**
 * Receives the result of a reward submission. Each message hides the waiting indicator; 0 calls
 * onRewardResult and 1 shows a network-error toast. Any exception is logged and not rethrown.
 */
class RewardHandler extends Handler {

    final ReWardActivity activity;

    RewardHandler(ReWardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            activity.hideWaiting();
            switch (msg.what) {
                case 0:
                    activity.onRewardResult();
                    break;
                case 1:
                    ToastUtil.show(R.string.network_error, 17, 0);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }catch (Exception e){
            Logger.printException(e);
        }
    }
}
