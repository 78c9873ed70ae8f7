/*
 * Keeps the collect button and the Style8 item's hasCollect flag in step with the result of a
 * readuserdo action: success sets them to collected (1), and failure sets them to not collected
 * (0). Neither method reads the response, and both need activity.collectStyle8 to be set.
 */
package com.tormelin.zone.style;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class CollectStatusListener implements ReaduserdoNdAction.ReadUserDoListener {

	final StyleActivity activity;

	CollectStatusListener(StyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
		activity.layoutController.setCollectSelected(true);
		activity.collectStyle8.hasCollect = 1;
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response_7001) {
		activity.layoutController.setCollectSelected(false);
		activity.collectStyle8.hasCollect = 0;
	}

}
