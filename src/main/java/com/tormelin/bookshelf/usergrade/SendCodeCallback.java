package com.tormelin.bookshelf.usergrade;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The reply to a phone-binding request (50013 code, 50014 bind, 50015 unbind); a failed request
 * is handed on as null.
 */
class SendCodeCallback implements DataPullListener<ProtocolData.BaseResponse> {

	final PhoneBindingActivity activity;
	final int requestCode;

	SendCodeCallback(PhoneBindingActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void onPulled(int protocol, ProtocolData.BaseResponse response, DataPullover.PullResult result) {
		activity.handleResponse(requestCode, response);
	}

	@Override
	public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
		activity.handleResponse(requestCode, null);
	}
}
