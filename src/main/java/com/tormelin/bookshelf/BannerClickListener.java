/*
 * Bound to one Response_3009_Item at construction, so each banner needs its own instance; a click
 * opens that item's linkUrl through the activity.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

class BannerClickListener implements View.OnClickListener {

    final BookShelfActivity activity;

    final ProtocolData.Response_3009_Item item;

    BannerClickListener(BookShelfActivity activity, ProtocolData.Response_3009_Item item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        activity.openAdLink(item.linkUrl);
    }

}
