package com.tormelin.mvp.voiceBuy;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The purchase's answer (113): a bought purchase closes the screen; otherwise the server's
 * message is shown.
 */
class VoicePurchaseCallback implements DataPullListener {
	final VoiceBuyPresenter presenter;

	VoicePurchaseCallback(VoiceBuyPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onPulled(int requestCode, Object result, DataPullover.PullResult pullResult) {
		ProtocolData.Response_113 response = (ProtocolData.Response_113) result;
		if (presenter.getView() == null) {
			return;
		}
		presenter.getView().hideWaiting();
		if (response != null && response.resultState == 10000) {
			((VoiceBuyContract.BuyView) presenter.getView()).onBought();
		} else if (response != null) {
			ToastUtil.show(response.errMsg);
		}
	}

	@Override
	public void onError(int requestCode, int responseCode, DataPullover.PullResult pullResult) {
		presenter.onPullFailed();
	}
}
