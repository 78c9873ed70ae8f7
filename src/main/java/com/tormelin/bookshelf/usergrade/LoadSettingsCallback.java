package com.tormelin.bookshelf.usergrade;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The server's privacy flags fill the switches.
 */
class LoadSettingsCallback implements DataPullListener<ProtocolData.Response_122> {

	final PrivateSettingActivity activity;

	LoadSettingsCallback(PrivateSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int protocol, ProtocolData.Response_122 response, DataPullover.PullResult result) {
		if (response != null && response.resultState == 10000) {
			activity.applySettings(response);
		} else if (response != null) {
			ToastUtil.showToast(response.errMsg);
		}
	}

	@Override
	public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
		ToastUtil.showToast(R.string.network_request_error);
	}
}
