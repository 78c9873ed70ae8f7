/*
 * Click handler for MixCommonCreator's right-side action: the clicked view's tag must be a
 * PortalItem_Style4, whose rightAction goes through ZoneConfig.passThrough and is dispatched by an
 * NdActionExecutor built for the view's Activity.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.style.ZoneConfig;

class CommonRightActionListener implements View.OnClickListener {
    final MixCommonCreator owner;

    CommonRightActionListener(MixCommonCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onClick( View v) {
        String ndAction = ZoneConfig.passThrough(((ProtocolData.PortalItem_Style4) v.getTag()).rightAction);

        NdActionExecutor.createNdActionExecutor((Activity) v.getContext()).dispatch (null, ndAction, null, null, true, 0L);
    }
}
