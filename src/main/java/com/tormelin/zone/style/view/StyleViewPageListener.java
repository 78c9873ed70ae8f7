/*
 * Receives the results of more-button page loads for a StyleView and is the counterpart of
 * StyleViewMoreClickListener. It undoes that listener's swap by hiding the loading view and
 * showing the more button again, and on success it passes the new page to
 * StyleView.handlePageLoaded.
 */
package com.tormelin.zone.style.view;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.PagePullLoader;
import com.tormelin.zone.style.StylePagination;

class StyleViewPageListener implements PagePullLoader.PageLoadListener {
    final StyleView view;
    
    StyleViewPageListener(StyleView view) {
        this.view = view;
    }

    @Override
    public void onLoadSucceeded(StylePagination pagination,
            ProtocolData.PortalForm portalForm) {
        // Only the view's current pagination is applied. A late result for a pagination that has
        // been replaced leaves both the buttons and the content alone.
        if (pagination == view.pagination) {
            if (view.loadingView != null) {
                view.loadingView.setVisibility(View.INVISIBLE);
            }
            if (view.moreView != null) {
                view.moreView.setVisibility(View.VISIBLE);
            }
            StyleView.handlePageLoaded(view, pagination);
        }
    }

    @Override
    public void onLoadFailed(StylePagination pagination) {
        // The error toast appears for every failed load, even a stale one; only the button restore
        // is limited to the current pagination.
        ToastUtil.showToast(R.string.network_error);
        if (pagination == view.pagination) {
            if (view.loadingView != null) {
                view.loadingView.setVisibility(View.INVISIBLE);
            }
            if (view.moreView != null) {
                view.moreView.setVisibility(View.VISIBLE);
            }
        }
    }

}
