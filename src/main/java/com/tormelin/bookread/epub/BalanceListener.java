package com.tormelin.bookread.epub;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The reply to buying the book (108): on success the book's download starts; else the server's
 * message, or the balance shortfall, shows.
 */
class BalanceListener implements DataPullListener<ProtocolData.Response_108> {
	final EpubRechargeActivity activity;

	BalanceListener(EpubRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int protocol, ProtocolData.Response_108 response, DataPullover.PullResult result) {
		activity.hideWaiting();
		if (response != null && response.resultState == 10000) {
			activity.startDownload(response.bookName, "", response.url);
		} else if (response != null && response.resultState == 10011) {
			ToastUtil.show(R.string.money_not_enough);
		} else {
			ToastUtil.show(response == null ? activity.getString(R.string.network_request_error) : response.errMsg);
		}
	}

	@Override
	public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
		activity.hideWaiting();
		ToastUtil.show(R.string.network_request_error);
	}
}
