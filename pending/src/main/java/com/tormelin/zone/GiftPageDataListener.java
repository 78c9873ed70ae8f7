/*
 * Applies gift-tab results to GiftListActivity. onPulled casts the data to Response_40064 and
 * hands it to handleGiftData. That method fills giftAdapter, stores tab 0's button info, ends the
 * refresh widget, updates the waiting indicator and empty view, and clears activity.loading.
 * onError steps giftPage back and ends the animations. Clearing loading on each path lets
 * GiftScrollListener start the next load-more.
 */
package com.tormelin.zone;

import android.view.View;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class GiftPageDataListener implements DataPullListener {
    final GiftListActivity activity;

    GiftPageDataListener(GiftListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int requestId, Object data, DataPullover.PullResult pullResult) {
        handleGiftData(requestId, (ProtocolData.Response_40064) data, pullResult);
    }

    public void handleGiftData(int requestId, ProtocolData.Response_40064 response, DataPullover.PullResult pullResult) {
        // A null response only frees the loading flag; the animations and the waiting indicator
        // are left as they are.
        if (response == null) {
            activity.loading = false;
            return;
        }
        if (response.resultState == 10000) {
            // Page 1, which a refresh sets, replaces the rows; any later page appends, so giftPage
            // 3 adds its rows after those of pages 1 and 2.
            if (activity.giftPage != 1) {
                activity.giftAdapter.addItems(response.items);
            } else {
                activity.giftAdapter.setItems(response.items);
            }
            // Fewer than 20 items ends paging through onNoMoreData, while a page of exactly 20
            // leaves load-more open until a later page comes back short.
            if (response.items.size() < 20) {
                activity.onNoMoreData();
            }
            // The caption and action go into tab 0's tag, where GiftActionClickListener reads them
            // when the tab button is clicked.
            activity.giftTabInfo = activity.new TabInfo(
                    response.tabButtonCaption,
                    response.tabButtonAction
            );
            activity.tabViews[0].setTag(activity.giftTabInfo);
            activity.showTab(0);
            if (activity.refreshGroup != null && activity.refreshGroup.isRefreshing()) {
                activity.refreshGroup.finishRefresh();
            }
            if (activity.refreshGroup != null && activity.refreshGroup.isLoadingMore()) {
                activity.refreshGroup.finishLoadMore();
            }
        } else {
            // Failed states show the server message and end the animations. The waiting and
            // empty view handling below still runs.
            ToastUtil.show(response.errMsg);
            if (activity.refreshGroup != null && activity.refreshGroup.isRefreshing()) {
                activity.refreshGroup.finishRefresh();
            }
            if (activity.refreshGroup != null && activity.refreshGroup.isLoadingMore()) {
                activity.refreshGroup.finishLoadMore();
            }
        }

        // The shared empty view and waiting indicator change only while tab 0 is shown, after both
        // successful and failed result states.
        if (activity.tabViews[0].isSelected()) {

            activity.hideWaiting();
            if (activity.giftAdapter.getCount() < 1) {
                activity.emptyView.setVisibility(View.VISIBLE);
            } else {
                activity.emptyView.setVisibility(View.GONE);
            }
        }
        activity.loading = false;
    }

    /**
     * On error the refresh widget animations are ended and the loading flag is released.
     * A failed later page steps the page counter back, so the next load-more asks for it again.
     */
    @Override
    public void onError(int requestId, int reason, DataPullover.PullResult pullResult) {
        if (activity.giftPage > 1) {
            activity.giftPage--;
        }
        if (activity.refreshGroup != null && activity.refreshGroup.isRefreshing()) {
            activity.refreshGroup.finishRefresh();
        }
        if (activity.refreshGroup != null && activity.refreshGroup.isLoadingMore()) {
            activity.refreshGroup.finishLoadMore();
        }
        activity.loading = false;
    }
}
