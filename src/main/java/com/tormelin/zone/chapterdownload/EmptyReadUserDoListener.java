/*
 * Listener for read-user-do results that ignores both the success response and the failure
 * response.
 */
package com.tormelin.zone.chapterdownload;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

final class EmptyReadUserDoListener implements ReaduserdoNdAction.ReadUserDoListener {
    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response_7001) {

    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response_7001) {

    }
}
