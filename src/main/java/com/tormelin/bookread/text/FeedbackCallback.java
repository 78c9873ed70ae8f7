/*
 * Handles the reply to a feedback submission from ReadErrorReportActivity. Each outcome first
 * hides the waiting indicator. Success thanks the user and closes the activity, and a failure
 * shows the server's message or the error code as a toast.
 */
package com.tormelin.bookread.text;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ResourceUtil;

class FeedbackCallback implements DataPullListener {

    final ReadErrorReportActivity activity;

    FeedbackCallback(ReadErrorReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int protocolType, Object result,
                         DataPullover.PullResult callback) {
        handleResponse(protocolType, (ProtocolData.BaseResponse) result, callback);
    }

    public void handleResponse(int protocolType, ProtocolData.BaseResponse response,
                               DataPullover.PullResult callback) {
        activity.hideWaiting();

        // A null response only hides the waiting indicator; no toast is shown and the activity
        // stays open.
        if (response != null && response.resultState == 10000) {
            ToastUtil.show(ResourceUtil.getString(R.string.thanks_to_feedback));
            activity.finish();
        } else if (response != null) {
            ToastUtil.show(response.errMsg);
        }
    }

    @Override
    public void onError(int protocolType, int errorCode,
                        DataPullover.PullResult callback) {
        activity.hideWaiting();
        // The numeric error code itself becomes the toast text.
        ToastUtil.show(String.valueOf(errorCode));
    }
}
