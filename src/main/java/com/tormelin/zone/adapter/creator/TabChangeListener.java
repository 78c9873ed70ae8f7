package com.tormelin.zone.adapter.creator;

import com.tormelin.common.view.AbstractTabGroup;
import com.tormelin.zone.adapter.StyleHelperItem;

class TabChangeListener extends AbstractTabGroup.OnTabChangeListener {

    final TopBarTabCreator owner;

    TabChangeListener(TopBarTabCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onTabChanged(AbstractTabGroup tabGroup, int newIndex) {
        StyleHelperItem data = (StyleHelperItem) tabGroup.getTag();
        // Reselecting the current tab does not fire onRefresh. A tab group without a tag is
        // ignored.
        if (data != null && data.styleData.selectedIndex != newIndex) {
            data.styleData.selectedIndex = newIndex;
            if (data.refreshCallback != null) {
                data.refreshCallback.onRefresh();
            }
        }
    }

}
