/*
 * After a successful readuserdo action, calls applyVisibility(false, true) on the StyleActivity; a
 * failed action leaves the page as it is.
 */
package com.tormelin.zone.style;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class ReadUserDoRefreshListener implements ReaduserdoNdAction.ReadUserDoListener {

	final StyleActivity activity;

	ReadUserDoRefreshListener(StyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
		activity.applyVisibility(false, true);
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response_7001) {
	}

}
