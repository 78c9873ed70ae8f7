/*
 * Opens a reward list row's userNameHref when the row is clicked, through an NdActionExecutor
 * built from the reward adapter's context. That context must be an Activity, or the cast throws a
 * ClassCastException.
 */
package com.tormelin.zone;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;

class RewardItemClickListener implements View.OnClickListener {
    final RewardListActivity.RewardAdapter.ViewHolder owner;
    final ProtocolData.Response_40065_Item item;

    RewardItemClickListener(
            RewardListActivity.RewardAdapter.ViewHolder owner,
            ProtocolData.Response_40065_Item item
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
