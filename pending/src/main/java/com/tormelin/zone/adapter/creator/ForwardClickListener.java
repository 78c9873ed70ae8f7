/*
 * Redirects a click to the action view of the ItemViewHolder stored as the clicked view's plain
 * tag, so that view's own click handling runs.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
    final Style9ItemCreator creator;

    ForwardClickListener(Style9ItemCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(View v) {

        Style9ItemCreator.ItemViewHolder holder = (Style9ItemCreator.ItemViewHolder) v.getTag();
        holder.actionView.performClick();
    }
}
