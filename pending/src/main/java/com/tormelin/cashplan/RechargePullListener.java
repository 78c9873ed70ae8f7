/*
 * Finishes a recharge request for the dialog. Success toasts a confirmation, runs the dialog's
 * refresh listener if set and dismisses the dialog. Failure toasts the server message or a generic
 * failure string. The waiting state is hidden on every path.
 */
package com.tormelin.cashplan;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class RechargePullListener implements DataPullListener {
    final RechargeClickListener clickListener;

    RechargePullListener(RechargeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPulled(int protocolVersion, Object outObject, DataPullover.PullResult pullResult) {
        ProtocolData.BaseResponse baseResponse = (ProtocolData.BaseResponse)outObject;
        handleResponse(protocolVersion, baseResponse, pullResult);
    }

    public void handleResponse(int protocolVersion, ProtocolData.BaseResponse baseResponse, DataPullover.PullResult pullResult) {
        if (baseResponse != null && baseResponse.resultState == 10000) {
            ToastUtil.show(clickListener.dialog.context.getString(R.string.dui_success));
            // The listener, when set, is called before dismiss.
            if (clickListener.dialog.listener != null)
                clickListener.dialog.listener.refresh();
            clickListener.dialog.dismiss();
        } else if (baseResponse != null && !TextUtils.isEmpty(baseResponse.errMsg)) {
            ToastUtil.show(baseResponse.errMsg);
        } else {
            ToastUtil.show(clickListener.dialog.context.getString(R.string.dui_failed));
        }

        // Runs after dismiss too, on success.
        clickListener.dialog.hideWaiting();
    }

    @Override
    public void onError(int protocolVersion, int errorCode, DataPullover.PullResult pullResult) {
        // Network errors always show the generic failure string, never a server message.
        ToastUtil.show(clickListener.dialog.context.getString(R.string.dui_failed));
        clickListener.dialog.hideWaiting();
    }
}
