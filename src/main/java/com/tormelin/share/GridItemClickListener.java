/*
 * Forwards a tap on a grid cell to the callback: it takes the adapter item at the tapped position
 * as a ShareItem and reports its platformId through onPlatformSelected.
 */
package com.tormelin.share;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final DefaultShareViewConfig outer;
    final ShareOptionCallback listener;

    GridItemClickListener(DefaultShareViewConfig outer, ShareOptionCallback listener) {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        ShareItem item = (ShareItem) parent.getItemAtPosition(position);
        listener.onPlatformSelected(item.platformId);
    }
}
