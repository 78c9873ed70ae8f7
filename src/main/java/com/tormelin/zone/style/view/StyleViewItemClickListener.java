/*
 * Forwards a click on one item of a StyleView to the view's style click listener. It passes the
 * action that ProtocolDataUtils.getAction gives for the item, along with a bundle built from the
 * view's extras and the item's extras.
 */
package com.tormelin.zone.style.view;

import android.os.Bundle;
import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.netprotocol.ProtocolDataUtils;

class StyleViewItemClickListener implements View.OnClickListener {
    final StyleView view;
    
    final Bundle extras;
    final ProtocolData.PortalItem_BaseStyle item;
    final NdDataConst.FormStyle formStyle;
    final View itemView;
    
    StyleViewItemClickListener(StyleView view, Bundle extras, 
            ProtocolData.PortalItem_BaseStyle item, NdDataConst.FormStyle formStyle, View itemView) {
        this.view = view;
        this.extras = extras;
        this.item = item;
        this.formStyle = formStyle;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        // A new Bundle is built on each click, so view.extras is not changed. The item's extras
        // are merged last, so for a shared key the item's value wins.
        final Bundle extra = view.extras != null ? new Bundle(view.extras) : new Bundle();
        if (extras != null) {
            extra.putAll(extras);
        }
        // clickEnabled, the listener and a non-null item are all checked at click time, not when
        // the listener is built.
        if (view.styleClickListener != null && item != null && view.clickEnabled) {
            view.styleClickListener.onStyleClick(formStyle, ProtocolDataUtils.getAction(item), 
                    itemView, extra);
        }
    }
}
