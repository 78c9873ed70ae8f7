package com.tormelin.download;

import com.tormelin.changdulib.Logger;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The install report (protocol 80012) has no answer to act on; the outcome is only logged.
 */
class ProtocolCallback implements DataPullListener<ProtocolData.BaseResponse> {
	final DownloadData data;

	ProtocolCallback(DownloadData data) {
		this.data = data;
	}

	@Override
	public void onPulled(int protocol, ProtocolData.BaseResponse response, DataPullover.PullResult result) {
		Logger.debug("install report of " + data.getPackName() + " sent");
	}

	@Override
	public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
		Logger.debug("install report of " + data.getPackName() + " failed: " + errorCode);
	}
}
