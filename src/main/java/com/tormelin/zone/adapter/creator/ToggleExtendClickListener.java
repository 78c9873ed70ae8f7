/*
 * Click listener that hands the clicked view and the stored text view to
 * WinMsgItemCreator.toggleExpand, which switches the text between its collapsed and full line
 * counts.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.TextView;

class ToggleExtendClickListener implements View.OnClickListener {
    final WinMsgItemCreator outer;
    final TextView extendView;

    ToggleExtendClickListener(WinMsgItemCreator creator, TextView view) {
        outer = creator;
        extendView = view;
    }

    @Override
    public void onClick(View v) {
        outer.toggleExpand(v, extendView);
    }
}
