/*
 * Handles the reply to a reward submission. With resultState 10000 it shows the reply message in
 * the popup's shared toast, notifies the read-user listener and lowers the shown balance; another
 * state shows errMsg, while a null reply or a network error does nothing.
 */
package com.tormelin.bookread.text;

import android.widget.Toast;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class RewardSubmitCallback implements DataPullListener{
	final RewardPopup popup;
	
	RewardSubmitCallback(RewardPopup popup_){
		popup = popup_;
	}

	@Override
	public void onPulled(int protocolID, Object result, DataPullover.PullResult pullResult) {
		onRewardSubmitted(protocolID, (ProtocolData.Response_40006)result, pullResult);
	}

	@Override
	public void onError(int protocolID, int errorStatusCode, DataPullover.PullResult pullResult) {
	}

	public void onRewardSubmitted(int protocolID, ProtocolData.Response_40006 response, DataPullover.PullResult pullResult) {
		if (response != null && response.resultState == 10000) {
			if (popup.toast == null) {
				popup.toast = Toast.makeText(popup.context3, response.msg, Toast.LENGTH_SHORT);
			} else {
				popup.toast.setText(response.msg);
			}
			popup.toast.show();
			// The listener receives a locally built Response_7001 with its count, status and
			// next-update span set to zero.
			ProtocolData.Response_7001 response_7001 = ProtocolData.getInstance().new Response_7001(null);
			response_7001.actionNewCount = 0L;
			response_7001.actionNewStatus = 0;
			response_7001.nextUpdateTimeSpan = 0;
			if (popup.readUserDoListener != null) {
				popup.readUserDoListener.onReadUserDoSuccess(response_7001);
			}
			// The balance is updated locally from the last validated amount, e.g. 500 - 100 = 400,
			// without reloading.
			popup.holder3.coinBalance = popup.holder3.coinBalance - popup.rewardAmount;
			popup.setRewardText(popup.context3, popup.holder3.balanceText, popup.holder3.coinBalance);
		} else if (response != null) {
			ToastUtil.showText(response.errMsg);
		}
	}
}
