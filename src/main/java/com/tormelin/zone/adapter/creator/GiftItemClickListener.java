/*
 * Opens a tapped gift entry: reads the PortalItem_Style43 that GiftListCreator.bindItem stored
 * under the style_form_data tag and passes its contentHref to NdActionExecutor.executeReadByte,
 * with a ReadActionCallback bound to the view's context as the listener.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;

class GiftItemClickListener implements View.OnClickListener {

    final GiftListCreator creator;

    GiftItemClickListener(GiftListCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        ProtocolData.PortalItem_Style43 item = (ProtocolData.PortalItem_Style43) view.getTag(R.id.style_form_data);
        NdActionExecutor.executeReadByte(item.contentHref, new ReadActionCallback(this, context));
    }

}
