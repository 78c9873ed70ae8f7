/*
 * Handles the reply to SingleBuyActivity.requestPayment. errMsg is shown as a toast whatever the
 * state. State 10011 then opens the recharge popup, and state 10000 returns RESULT_OK to the
 * caller and closes the activity.
 */
package com.tormelin.comic.singlebuy;

import android.app.Activity;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

//批量购买回调处理
class PayResponseListener implements DataPullListener {
	final SingleBuyActivity activity;
	PayResponseListener(SingleBuyActivity _this) {
		activity = _this;
	}

	@Override
	public void onError(int type, int id, DataPullover.PullResult result) {

	}

	@Override
	public void onPulled(int type, Object o, DataPullover.PullResult result) {
		onPayResponse(type, (ProtocolData.Response_20024) o, result);
	}

	public void onPayResponse(int type, ProtocolData.Response_20024 response, DataPullover.PullResult result) {
		if (response != null) {
			ToastUtil.show(response.errMsg);
			if (response.resultState == 10011) {
				activity.showNotEnoughMoney(response.money, response.giftMoney, response.need);
			}
			if (response.resultState == 10000) {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		}
	}
}
