/*
 * Result callback for a readuserdo action started by ReadUserDoClickListener: success is ignored,
 * and failure walks owner.owner to reach the MixSpecialCreator and calls its init.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class ReadUserDoCallback2 implements ReaduserdoNdAction.ReadUserDoListener {
    final ReadUserDoClickListener owner;

    ReadUserDoCallback2(ReadUserDoClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response7001) {
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response7001) {
        owner.owner.init();
    }
}
