/*
 * Listener for the auto-buy report sent by executeAutoBuy. Both callbacks ignore the Response_7001
 * result, so autoBuyText keeps the selection the user just set.
 */
package com.tormelin.bookread.text;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class ReadUserDoCallback implements ReaduserdoNdAction.ReadUserDoListener {
    final BuyChapterDialog owner;
    ReadUserDoCallback(BuyChapterDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 requestdata) {

    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 requestdata) {

    }
}
