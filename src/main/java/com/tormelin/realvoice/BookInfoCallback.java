package com.tormelin.realvoice;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The book's page data (111: rank, comments, share link, other ways to listen); it is one of the
 * two load steps of the player screen.
 */
class BookInfoCallback implements DataPullListener {
	final RealVoiceActivity activity;

	BookInfoCallback(RealVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int protocolCode, Object response, DataPullover.PullResult result) {
		if (activity.isFinishing()) {
			return;
		}
		ProtocolData.Response_111 info = (ProtocolData.Response_111) response;
		if (info != null && info.resultState == 10000) {
			activity.onRankInfoLoaded(info);
		}
		activity.onLoadStepDone();
	}

	@Override
	public void onError(int protocolCode, int code, DataPullover.PullResult result) {
		if (!activity.isFinishing()) {
			activity.onLoadStepDone();
		}
	}
}
