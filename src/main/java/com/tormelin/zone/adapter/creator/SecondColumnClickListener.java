package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.netprotocol.ProtocolData;

class SecondColumnClickListener implements AdapterView.OnItemClickListener {
    final Style50Creator owner;
    final ProtocolData.PortalItem_Style50 style;

    SecondColumnClickListener(Style50Creator owner, ProtocolData.PortalItem_Style50 style) {
        this.owner = owner;
        this.style = style;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position becomes the second index. The first keeps its stored value, and the
        // item's indexes change only after a successful load.
        owner.loadSelectedItems(this.style.col1Index, position, this.style);
    }

}
