package com.tormelin.bookshelf.usergrade;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * A refused or failed save is told to the user.
 */
class SaveSettingsCallback implements DataPullListener<ProtocolData.BaseResponse> {

	final PrivateSettingActivity activity;

	SaveSettingsCallback(PrivateSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int protocol, ProtocolData.BaseResponse response, DataPullover.PullResult result) {
		if (response != null && response.resultState != 10000) {
			ToastUtil.showToast(response.errMsg);
		}
	}

	@Override
	public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
		ToastUtil.showToast(R.string.network_request_error);
	}
}
