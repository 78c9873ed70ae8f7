/*
 * Listener that calls applyRefresh(false, true) on the activity when the readuserdo action
 * succeeds; a failure is ignored and the screen is left as it is.
 */
package com.tormelin.zone.style;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class RefreshCallback implements ReaduserdoNdAction.ReadUserDoListener {
    final StyleActivity2 activity;

    RefreshCallback(StyleActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
        activity.applyRefresh(false, true);
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response) {

    }
}
