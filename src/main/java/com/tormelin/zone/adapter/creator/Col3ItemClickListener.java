/*
 * Handles clicks in the condition grid, where placeholder cells and an expand toggle sit among the
 * real entries.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.netprotocol.ProtocolData;

class Col3ItemClickListener implements AdapterView.OnItemClickListener {
    final Style57Creator outer;
    final ProtocolData.PortalItem_Style57 sub;
    final Style57Creator.GridHolder holder;

    Col3ItemClickListener(Style57Creator outer, ProtocolData.PortalItem_Style57 sub, Style57Creator.GridHolder holder) {
        this.outer = outer;
        this.sub = sub;
        this.holder = holder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object o = parent.getItemAtPosition(position);
        // These are identity checks against the creator's sentinel objects, so a click on a
        // padding cell does nothing.
        if (outer.emptyChild == o)
            return;
        if (outer.expandChild == o) {
            // Toggling only flips local state and redraws the grid, and no request is made.
            sub.expand = !sub.expand;
            outer.updateConditionGrid(holder, sub);
            return;
        }
        // The position maps straight to a child index because the displayed list begins with the
        // real children in their order.
        outer.openAction(sub.col1Index, sub.col2Index, position, sub);
    }
}
