/*
 * Receives page-load results for a StyleLayout. StyleLayoutScrollListener sets
 * layout.isPageLoading before it starts a load, and both callbacks here clear that flag so the
 * next bottom-of-list scroll can start another load.
 */
package com.tormelin.zone.style.view;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.PagePullLoader;
import com.tormelin.zone.style.StylePagination;

class StyleLayoutPageListener implements PagePullLoader.PageLoadListener {
    final StyleLayout layout;
    
    StyleLayoutPageListener(StyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onLoadSucceeded(StylePagination pagination, ProtocolData.PortalForm portalForm) {
        // A result for a pagination that is no longer the layout's current one is dropped, but the
        // flag below is still cleared.
        if (pagination == layout.pagination) {
            StyleLayout.handlePageLoaded(layout, pagination);
        }
        layout.isPageLoading = false;
    }

    @Override
    public void onLoadFailed(StylePagination pagination) {
        ToastUtil.showToast(R.string.network_error);
        layout.isPageLoading = false;
    }
    
}
