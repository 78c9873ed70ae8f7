package com.tormelin.mvp.personal;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The answer to a personal page request (121).
 */
class PersonPullCallback implements DataPullListener<ProtocolData.Response_121> {
	final PersonModelPresenterHolder presenter;
	final boolean firstPage;

	PersonPullCallback(PersonModelPresenterHolder presenter, boolean firstPage) {
		this.presenter = presenter;
		this.firstPage = firstPage;
	}

	@Override
	public void onPulled(int protocol, ProtocolData.Response_121 response, DataPullover.PullResult result) {
		if (response != null && response.resultState == 10000) {
			presenter.onPageLoaded(response, firstPage);
		} else {
			presenter.onPageFailed();
		}
	}

	@Override
	public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
		presenter.onPageFailed();
	}
}
