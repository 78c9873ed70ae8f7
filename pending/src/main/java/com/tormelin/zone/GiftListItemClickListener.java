/*
 * Opens a gift list row's userNameHref when the row is clicked, dispatching it through an
 * NdActionExecutor built from the adapter's context. That context must be an Activity, or the cast
 * throws.
 */
package com.tormelin.zone;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;

class GiftListItemClickListener implements View.OnClickListener {
    final GiftListActivity.GiftAdapter.ViewHolder owner;
    final ProtocolData.Response_40064_Item item;

    GiftListItemClickListener(
            GiftListActivity.GiftAdapter.ViewHolder owner,
            ProtocolData.Response_40064_Item item
    ) {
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
