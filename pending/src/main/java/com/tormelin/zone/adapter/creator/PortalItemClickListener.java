/*
 * Click handler for a view tagged with a PortalItem_Style9; it opens that item's user messages
 * from its userNameHref and image.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdActionExecutor;

class PortalItemClickListener implements View.OnClickListener
{
    final PortalAdapter adapter;

    PortalItemClickListener(PortalAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        // Gated by Utils.hasDebugFlags on this view's hash code and 1000; when it returns false
        // the click is dropped.
        if (!Utils.hasDebugFlags(v.hashCode(), 1000))
        {
            return;
        }

        ProtocolData.PortalItem_Style9 item = (ProtocolData.PortalItem_Style9) v.getTag();
        NdActionExecutor.executeReadusermessage((Activity) v.getContext(),
                item.userNameHref, item.img);
    }
}
