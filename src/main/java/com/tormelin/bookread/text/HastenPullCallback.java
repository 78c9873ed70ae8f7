package com.tormelin.bookread.text;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;

import com.tormelin.R;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The 7001 reply to a hasten: success hands the reply to "hasten_callback" and closes the screen.
 */
class HastenPullCallback implements DataPullListener<ProtocolData.Response_7001> {
	final HastenActivity activity;

	HastenPullCallback(HastenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int requestId, ProtocolData.Response_7001 response, DataPullover.PullResult result) {
		activity.hideWaiting();
		if (response != null && response.resultState == 10000) {
			ToastUtil.show(response.message, Gravity.CENTER, 0);
			Bundle bundle = new Bundle();
			bundle.putSerializable("action_data", response);
			CallbackRegistry.getInstance().invokeCallback("hasten_callback", bundle);
			activity.setResult(Activity.RESULT_OK);
			activity.finishHandler.sendEmptyMessageDelayed(2, 200);
		} else if (response != null) {
			ToastUtil.show(response.errMsg, Gravity.CENTER, 0);
		} else {
			ToastUtil.show(R.string.common_message_netConnectFail, Gravity.CENTER, 0);
		}
	}

	@Override
	public void onError(int requestId, int stateCode, DataPullover.PullResult result) {
		activity.hideWaiting();
		ToastUtil.show(R.string.common_message_netConnectFail, Gravity.CENTER, 0);
	}
}
