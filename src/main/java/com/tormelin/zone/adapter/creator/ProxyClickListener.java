/*
 * Click listener that forwards a click to the given arrow image view, but only when that view
 * exists and is currently VISIBLE; otherwise the click does nothing.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.ImageView;

class ProxyClickListener implements View.OnClickListener {
    final WinMsgItemCreator owner;
    final ImageView arrowView;

    ProxyClickListener(WinMsgItemCreator creator, ImageView view) {
        owner = creator;
        arrowView = view;
    }

    @Override
    public void onClick(View v) {
        if (arrowView != null && arrowView.getVisibility() == View.VISIBLE)
            arrowView.performClick();
    }
}
