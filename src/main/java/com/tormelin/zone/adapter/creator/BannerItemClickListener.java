/*
 * Handles a tap on one banner page: it reads the page's item from the view tag, may log a store
 * statistic, and then passes the item's link to the form's style listener as a window-ad click.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.StatisticsHelper;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.util.netprotocol.ProtocolDataUtils;
import com.tormelin.zone.BookStoreActivity;

class BannerItemClickListener implements View.OnClickListener {
    final BannerItemCreator.BannerPagerAdapter owner;

    BannerItemClickListener(BannerItemCreator.BannerPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ProtocolData.PortalItem_BaseStyle baseData = (ProtocolData.PortalItem_BaseStyle) v.getTag();
        if (baseData == null) {
            return;
        }
        if (!Utils.hasDebugFlags(v.hashCode(), 1000)) {
            return;
        }
        // Statistics are logged only inside the book store screen, and only for its tabs 0 and 4.
        // Other tabs log nothing but still forward the click.
        if (owner.context instanceof BookStoreActivity) {
            if (BookStoreActivity.sSelectedIndex == 0) {
                //上统计
                StatisticsHelper.onEvent(owner.context, "30012", "书城_首页_顶部广告");
            } else if (BookStoreActivity.sSelectedIndex == 4) {
                //上统计
                StatisticsHelper.onEvent(owner.context, "30013", "书城_免费_顶部广告");
            }
        }
        // Without a style listener, the tap ends here after logging.
        if (owner.creator.formChild.styleListener != null) {
            String data = ProtocolDataUtils.getHref(baseData);
            owner.creator.formChild.styleListener.onStyleClick(NdDataConst.FormStyle.WIN_AD, data, v, null);
        }
    }
}
