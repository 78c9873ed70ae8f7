/*
 * Replaces the service's chapter list from a 1009 response with result state 10000. Other states
 * and pull errors leave the list unchanged, and no view is touched.
 */
package com.tormelin.realvoice.service;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class PandaNotesPullListener implements DataPullListener {

	final VoiceManagerService service;

	PandaNotesPullListener(VoiceManagerService service) {
		this.service = service;
	}

	@Override
	public void onPulled(int type, Object data, DataPullover.PullResult resultCallback) {
		handleResponse(type, (ProtocolData.Response_1009) data, resultCallback);
	}

	public void handleResponse(int type, ProtocolData.Response_1009 data, DataPullover.PullResult resultCallback) {
		// The list is replaced, not merged, so chapter records that ChapterOpenPullListener
		// updated in place are dropped.
		if (data.resultState == 10000) {
			service.pandaNotes = data.pandanotes;
		}
	}

	@Override
	public void onError(int type, int errorCode, DataPullover.PullResult resultCallback) {
	}

}
