/*
 * Opens a week rank row's userNameHref when the row is clicked, through an NdActionExecutor built
 * from the week adapter's context. That context must be an Activity, or the cast throws a
 * ClassCastException.
 */
package com.tormelin.zone;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;

class RewardRankItemClickListener implements View.OnClickListener {
    final RewardListActivity.WeekAdapter.ViewHolder owner;
    final ProtocolData.Response_40063_Item item;

    RewardRankItemClickListener(
            RewardListActivity.WeekAdapter.ViewHolder owner,
            ProtocolData.Response_40063_Item item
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
