/*
 * Callback for user actions whose success should redraw the whole layout: when built with refresh
 * true, a successful reply calls refresh(true, true) on the adapter item's layout. A failed reply,
 * or refresh false, does nothing.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class RefreshCallback implements ReaduserdoNdAction.ReadUserDoListener {
    final boolean refresh;
    final CommentActionCreator adapter;

    RefreshCallback(CommentActionCreator adapter, boolean refresh) {
        this.adapter = adapter;
        this.refresh = refresh;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response_7001) {
        if (refresh) {
            adapter.item.layout.refresh(true, true);
        }
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response_7001) {
    }
}
