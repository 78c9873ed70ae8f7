/*
 * Reports the outcome of an exchange request and resets the account activity. Success code 10000
 * toasts success, reloads the account data, closes the exchange popup and selects the first option
 * again. A failure toasts the server message when one is present, and a generic failure text
 * otherwise. Every path, transport errors included, hides the waiting indicator that was shown
 * before the request.
 */
package com.tormelin.circle;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class ExchangeResultCallback implements DataPullListener {

    /**
     * Kept only to reach the listener's activity.
     */
    final ExchangeClickListener owner;
    
    ExchangeResultCallback(ExchangeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPulled(int pullId, Object pullData, DataPullover.PullResult pullResult) {
        handleExchangeResult(pullId, (ProtocolData.BaseResponse) pullData, pullResult);
    }
    
    public void handleExchangeResult(int pullId, ProtocolData.BaseResponse response, DataPullover.PullResult pullResult) {
        if (response != null && response.resultState == 10000) {
            ToastUtil.show(R.string.dui_success);
            owner.activity.loadAccountData();
            owner.activity.exchangePopup.dismiss();
            owner.activity.selectedIndex = 0;
            
        } else if (response != null && !TextUtils.isEmpty(response.errMsg)) {
            ToastUtil.show(response.errMsg);
            
        } else {
            ToastUtil.show(R.string.dui_failed);
        }
        
        owner.activity.hideWaiting();
    }
    
    @Override
    public void onError(int pullId, int error, DataPullover.PullResult pullResult) {
        ToastUtil.show(R.string.dui_failed);
        owner.activity.hideWaiting();
    }
}
