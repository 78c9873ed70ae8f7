/*
 * Accepts 1009 pull results and pull errors and acts on neither. The only work done is the cast in
 * onPulled, so data of another type still throws there.
 */
package com.tormelin.realvoice.service;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class NullPullListener implements DataPullListener {

	final VoiceManagerService service;

	NullPullListener(VoiceManagerService service) {
		this.service = service;
	}

	@Override
	public void onPulled(int type, Object data, DataPullover.PullResult resultCallback) {
		handleResponse(type, (ProtocolData.Response_1009) data, resultCallback);
	}

	public void handleResponse(int type, ProtocolData.Response_1009 data, DataPullover.PullResult resultCallback) {
		
	}

	@Override
	public void onError(int type, int errorCode, DataPullover.PullResult resultCallback) {

	}
}
