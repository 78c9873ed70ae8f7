/*
 * Click handler that expects the clicked view's tag to be a PortalItem_Style3; its rightAction is
 * passed through ZoneConfig.passThrough and dispatched by an NdActionExecutor built from the
 * view's context cast to Activity.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.style.ZoneConfig;

class Style3RightActionListener implements View.OnClickListener {
    final MixSpecialCreator owner;

    Style3RightActionListener(MixSpecialCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onClick( View v) {
        String ndAction = ZoneConfig.passThrough(((ProtocolData.PortalItem_Style3) v.getTag()).rightAction);

        NdActionExecutor.createNdActionExecutor((Activity) v.getContext()).dispatch (null, ndAction, null, null, true, 0L);
    }
}
