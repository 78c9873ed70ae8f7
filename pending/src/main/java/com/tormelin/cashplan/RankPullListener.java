/*
 * Handles a page of profit or rank list data for CashProfitRankActivity. pageType 1 writes into
 * the profits list and pagination, and any other value into the ranks ones. A null pagination
 * marks a first-page load that replaces the list. A non-null one marks a follow-up page that is
 * appended and pushed to the adapter. showError gates toasts, showing the list and hiding the
 * waiting state.
 */
package com.tormelin.cashplan;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;

class RankPullListener implements DataPullListener {
    final CashProfitRankActivity activity;
    /**
     * Pagination of the page already loaded; null means none yet.
     */
    final BaseNdData.Pagination pagination;
    final boolean showError;
    final int pageType;

    RankPullListener(CashProfitRankActivity activity, BaseNdData.Pagination pagination, int pageType, boolean showError) {
        this.activity = activity;
        this.pagination = pagination;
        this.pageType = pageType;
        this.showError = showError;
    }

    @Override
    public void onPulled(int protocolVersion, Object outObject, DataPullover.PullResult pullResult) {
        ProtocolData.Response_50041 response = (ProtocolData.Response_50041)outObject;
        handleResponse(protocolVersion, response, pullResult);
    }

    public void handleResponse(int protocolVersion, ProtocolData.Response_50041 response, DataPullover.PullResult pullResult) {
        if (response.resultState == 10000) {
            // Builds the pagination now loaded: null gives page 1 of size 20, otherwise the next
            // index with the same size, e.g. page 2 of 20 becomes page 3 of 20.
            BaseNdData.Pagination currentPagination = new BaseNdData.Pagination();
            if (pagination == null) {
                currentPagination.pageIndex = 1;
                currentPagination.pageSize = 20;
            } else {
                currentPagination.pageIndex = pagination.pageIndex + 1;
                currentPagination.pageSize = pagination.pageSize;
            }

            currentPagination.recordNum = response.total;

            if (pageType == 1) {
                // The loaded flag is set even when showError is false.
                activity.profitsLoaded = true;

                // The first page replaces the list without calling adapter.setItems; later pages
                // append to the existing list.
                if (pagination == null)
                    activity.profits = response.profits;
                else {
                    activity.profits.addAll(response.profits);
                    activity.adapter.setItems(activity.profits);
                }

                activity.profitsPagination = currentPagination;
                if (showError)
                    activity.showProfits();
            } else {
                activity.rankLoaded = true;
                if (pagination == null)
                    activity.ranks = response.profits;
                else {
                    activity.ranks.addAll(response.profits);
                    activity.adapter.setItems(activity.ranks);
                }

                activity.ranksPagination = currentPagination;
                if (showError)
                    activity.showRanks();
            }
        } else {
            if (showError)
                ToastUtil.show(response.errMsg);
        }

        // Cleared only for follow-up pages, after any result. onError clears it too.
        if (pagination != null)
            activity.loadingMore = false;

        if (showError)
            activity.hideWaiting();
    }

    @Override
    public void onError(int protocolVersion, int errorCode, DataPullover.PullResult pullResult) {
        // A network failure also ends a follow-up load, but shows a toast and hides waiting only
        // when showError is set.
        if (pagination != null)
            activity.loadingMore = false;

        if (showError) {
            ToastUtil.show(R.string.network_request_error);
            activity.hideWaiting();
        }
    }
}
