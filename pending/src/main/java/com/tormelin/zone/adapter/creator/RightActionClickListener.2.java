package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.style.ZoneConfig;

/**
 * Dispatches the rightAction of the PortalItem_Style4 stored in the clicked view's tag. The tag
 * must be that type and the view's context must be an Activity; otherwise the casts throw.
 */
class RightActionClickListener implements View.OnClickListener {
    final MixSearchCommonCreator owner;

    RightActionClickListener(MixSearchCommonCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onClick( View v) {
        String ndAction = ZoneConfig.passThrough(((ProtocolData.PortalItem_Style4) v.getTag()).rightAction);

        NdActionExecutor.createNdActionExecutor((Activity) v.getContext()).dispatch (null, ndAction, null, null, true, 0L);
    }
}
