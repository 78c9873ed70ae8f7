/*
 * Forwards a view click to Style9ItemCreator.handleItemClick only when Utils.hasDebugFlags returns
 * true for the view's hash code and 2000.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.util.Utils;

class ClickDebounceListener implements View.OnClickListener {
    final Style9ItemCreator creator;

    ClickDebounceListener(Style9ItemCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.hasDebugFlags(v.hashCode(), 2000)) {
            return;
        }
        Style9ItemCreator.handleItemClick(v);
    }
}
