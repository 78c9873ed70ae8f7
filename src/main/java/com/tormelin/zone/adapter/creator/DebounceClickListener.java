/*
 * Forwards clicks on an action view to CommentActionCreator.handleAction, passing the badge flag,
 * count view and style fixed at construction. A click is forwarded only when Utils.hasDebugFlags
 * accepts the clicked view's hash code with the value 1500.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;

class DebounceClickListener implements View.OnClickListener {
    final TextView countView;
    final View view;
    final CommentActionCreator adapter;
    final ProtocolData.PortalItem_Style7 style;
    final boolean showBadge;

    DebounceClickListener(CommentActionCreator adapter, View view, boolean showBadge, TextView countView, ProtocolData.PortalItem_Style7 style) {
        this.adapter = adapter;
        this.view = view;
        this.showBadge = showBadge;
        this.countView = countView;
        this.style = style;
    }

    @Override
    public void onClick(View v) {
        // The check is keyed by the clicked view's hash code, so each view is judged separately. A
        // rejected click does nothing.
        if (Utils.hasDebugFlags(v.hashCode() , 1500)){
            adapter.handleAction(v, view, showBadge, countView, style);
        }
    }
}
