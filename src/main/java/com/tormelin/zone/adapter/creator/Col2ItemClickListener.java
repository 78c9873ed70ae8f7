/*
 * Turns a click in a grid into a new data request: the clicked position becomes the first index
 * passed to openAction, and the item's current second and third indices are kept.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.netprotocol.ProtocolData;

class  Col2ItemClickListener implements AdapterView.OnItemClickListener {
    final Style57Creator outer;
    final ProtocolData.PortalItem_Style57 sub;

    Col2ItemClickListener(Style57Creator outer, ProtocolData.PortalItem_Style57 sub) {
        this.outer = outer;
        this.sub = sub;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        outer.openAction(position, sub.col2Index, sub.col3Index, sub);
    }
}
