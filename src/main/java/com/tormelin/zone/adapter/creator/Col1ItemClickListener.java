/*
 * Routes a click in a grid into a new data request: the clicked position becomes the second index
 * passed to openAction, while the item's stored first and third indices are kept.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.netprotocol.ProtocolData;

class Col1ItemClickListener implements AdapterView.OnItemClickListener {
    final ProtocolData.PortalItem_Style57 sub;
    final Style57Creator outer;

    Col1ItemClickListener(Style57Creator outer, ProtocolData.PortalItem_Style57 sub) {
        this.outer = outer;
        this.sub = sub;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        outer.openAction(sub.col1Index, position, sub.col3Index, sub);
    }
}
