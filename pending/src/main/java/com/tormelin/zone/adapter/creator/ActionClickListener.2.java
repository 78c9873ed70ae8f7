package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.style.ZoneConfig;

/**
 * Runs the actionUrl of the PortalItem_Style53 in the clicked view's tag.
 */
class ActionClickListener implements View.OnClickListener {
    final TopTxtXmlyCreator owner;

    ActionClickListener(TopTxtXmlyCreator creator) {
        owner = creator;
    }

    @Override
    public void onClick(View v) {
        ProtocolData.PortalItem_Style53 tag = (ProtocolData.PortalItem_Style53) v.getTag();
        String action = tag.actionUrl;
        // The action goes through passThrough before it is dispatched.
        action = ZoneConfig.passThrough(action);
        // The view's context must be an Activity, or the cast throws.
        NdActionExecutor.createNdActionExecutor((Activity) v.getContext()).dispatch(null, action, null, null, true, 0L);
    }
}
