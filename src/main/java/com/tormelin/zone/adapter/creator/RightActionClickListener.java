package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.style.ZoneConfig;

/**
 * Runs the rightAction of the PortalItem_Style3 in the clicked view's tag, or for a
 * MixSearchCommonCreator that of the PortalItem_Style4. The tag must be that type and the view's
 * context must be an Activity; otherwise the casts throw.
 */
class RightActionClickListener implements View.OnClickListener {
    final TopTxtNewCreator owner;
    final MixSearchCommonCreator searchOwner;

    RightActionClickListener(TopTxtNewCreator creator) {
        owner = creator;
        searchOwner = null;
    }

    RightActionClickListener(MixSearchCommonCreator owner) {
        this.owner = null;
        this.searchOwner = owner;
    }

    @Override
    public void onClick(View v) {
        String action;
        if (searchOwner != null) {
            action = ((ProtocolData.PortalItem_Style4) v.getTag()).rightAction;
        } else {
            ProtocolData.PortalItem_Style3 tag = (ProtocolData.PortalItem_Style3) v.getTag();
            action = tag.rightAction;
        }
        // The action goes through passThrough before it is dispatched.
        action = ZoneConfig.passThrough(action);
        // The view's context must be an Activity, or the cast throws.
        NdActionExecutor.createNdActionExecutor((Activity) v.getContext()).dispatch(null, action, null, null, true, 0L);
    }
}
