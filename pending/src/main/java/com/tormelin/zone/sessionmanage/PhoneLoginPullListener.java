/*
 * Receives the verification reply on the phone login screen and brings its buttons, verification
 * views and isVerified flag in line with it; network failures only re-enable the buttons.
 */
package com.tormelin.zone.sessionmanage;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class PhoneLoginPullListener implements DataPullListener {

	final PhoneLoginActivity activity;

	PhoneLoginPullListener(PhoneLoginActivity act) {
		activity = act;
	}

	@Override
	public void onPulled(final int method,
			final Object result,
			final DataPullover.PullResult pullResult) {
		handleLoginResponse(method, (ProtocolData.BaseResponse) result,
				pullResult);
	}

	/**
	 * Status 10000 counts as verified; any other status hides the verification views and resets
	 * the send-code and verify states. The server message is toasted in both cases, and the submit
	 * button is re-enabled first.
	 */
	public void handleLoginResponse(int method,
			ProtocolData.BaseResponse result, DataPullover.PullResult pullResult) {
		activity.submitButton.setEnabled(true);
		ToastUtil.showToast(result.errMsg);
		if(result.resultState == 10000){
			activity.updateVerifyState(true, true);
			activity.isVerified = true;
		}else {
			activity.hideVerification();
			activity.updateSendCodeState(false);
			activity.updateVerifyState(false,false);
			activity.isVerified = false;
		}
	}

	@Override
	public void onError(final int method, final int resultState,
			DataPullover.PullResult pullResult) {
		ToastUtil.showToastRes(R.string.network_request_error);
		activity.sendCodeButton.setEnabled(true);
		activity.submitButton.setEnabled(true);
	}

}
