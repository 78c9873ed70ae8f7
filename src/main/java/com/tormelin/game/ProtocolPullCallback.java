/*
 * Receives the reply to DownloadGameActivity.reportDownload. onPulled casts the payload to
 * BaseResponse and passes it to onResponse, which returns on a null response and otherwise reads
 * its resultState; onError does nothing.
 */
package com.tormelin.game;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class ProtocolPullCallback implements DataPullListener {
	final DownloadGameActivity activity;

	ProtocolPullCallback(DownloadGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int requestCode, Object data, DataPullover.PullResult result) {
		onResponse(requestCode, (ProtocolData.BaseResponse) data, result);
	}

	@Override
	public void onError(int requestCode, int resultCode, DataPullover.PullResult result) {

	}

	public void onResponse(int requestCode, ProtocolData.BaseResponse response,
			DataPullover.PullResult param) {
		if (response == null) {
			return;
		}
		int resultState = response.resultState;
	}
}
