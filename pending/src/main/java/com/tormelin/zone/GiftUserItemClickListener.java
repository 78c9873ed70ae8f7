/*
 * Opens a gift user row's userNameHref when the row is clicked, dispatching it through an
 * NdActionExecutor built from the user adapter's context. That context must be an Activity for the
 * cast to succeed.
 */
package com.tormelin.zone;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;

class GiftUserItemClickListener implements View.OnClickListener {
    final GiftListActivity.UserAdapter.ViewHolder owner;
    final ProtocolData.GiftUserItem item;

    GiftUserItemClickListener(GiftListActivity.UserAdapter.ViewHolder owner, ProtocolData.GiftUserItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        NdActionExecutor.createNdActionExecutor((Activity) owner.adapter.context).dispatch(
                null, item.userNameHref, null, null, true, 0
        );
    }
}
