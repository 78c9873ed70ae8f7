/*
 * Receives the promote-account response for the recharge dialog. On success it stores the response
 * in the dialog and refreshes its view. On a failed result or a network error it toasts a message.
 * The dialog's waiting state is hidden on both failure paths and on success.
 */
package com.tormelin.cashplan;

import android.util.Log;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class PromoteAccountPullListener implements DataPullListener {
    final PromoteRechargeDialog dialog;

    PromoteAccountPullListener(PromoteRechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPulled(int protocolVersion, Object outData, DataPullover.PullResult pullResult) {
        ProtocolData.GetPromoteAccountResponse response = (ProtocolData.GetPromoteAccountResponse)outData;
        handleResponse(protocolVersion, response, pullResult);
    }

    @Override
    public void onError(int protocolVersion, int errorCode, DataPullover.PullResult pullResult) {
        Log.e("CircleAccoumtActivity", "pullNdData 50028 error:" + errorCode);
        ToastUtil.show(R.string.network_request_error);
        dialog.hideWaiting();
    }

    public void handleResponse(int protocolVersion, ProtocolData.GetPromoteAccountResponse response, DataPullover.PullResult pullResult) {
        // A null response returns without touching the dialog, so its waiting state is not hidden
        // here.
        if (response != null) {
            if (response.resultState == 10000) {
                dialog.accountResponse = response;
                dialog.refreshView();
                dialog.hideWaiting();
            } else {
                ToastUtil.show(response.errMsg);

                dialog.hideWaiting();
            }
        }
    }
}
