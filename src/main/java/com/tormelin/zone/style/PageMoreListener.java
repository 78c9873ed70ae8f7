/*
 * Receives the result of one page-more pull started by PagePullLoader.requestPage. On data it
 * advances the pagination, appends the first form to the form view and reports success; on an
 * error or a null result it reports failure. Both paths then remove the tab key from the loader's
 * pendingRequests, so a later load for the same tab is not treated as still running.
 */
package com.tormelin.zone.style;

import com.tormelin.changdulib.Logger;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.view.FormView;

class PageMoreListener implements DataPullListener {
    final PagePullLoader loader;
    final StylePagination pagination;
    final PagePullLoader.PageLoadListener loadListener;
    final String tabkey;

    PageMoreListener(PagePullLoader loader, StylePagination pagination, PagePullLoader.PageLoadListener loadListener, String tabkey) {
        this.loader = loader;
        this.pagination = pagination;
        this.loadListener = loadListener;
        this.tabkey = tabkey;
    }

    @Override
    public void onPulled(int resultCode, Object result, DataPullover.PullResult callback) {
        onPageData(resultCode, (ProtocolData.Response_8001) result, callback);
    }

    @Override
    public synchronized void onError(int resultCode, int errorCode, DataPullover.PullResult callback) {
        if (loadListener != null) {
            loadListener.onLoadFailed(pagination);
        }
        if (this.loader.pendingRequests != null && this.loader.pendingRequests.containsKey(tabkey)) {
            this.loader.pendingRequests.remove(tabkey);
        }
    }

    public synchronized void onPageData(int resultCode, ProtocolData.Response_8001 result, DataPullover.PullResult callback) {
        if (result != null) {
            ProtocolData.PortalForm form = null;

            if (result.formList != null && !result.formList.isEmpty()) {
                form = result.formList.get(0);
            }

            if (pagination != null) {
                // A null form (no forms in the response) still counts as a page: pageIndex
                // advances and appendForm gets null. Only a form whose item list is missing or
                // empty is treated as the end of the list.
                if (form == null || (form.dataItemList != null && !form.dataItemList.isEmpty())) {
                    pagination.pageIndex++;

                    FormView v = pagination.formView;
                    if (v != null) {
                        v.appendForm(form, FormView.AppendTo.END);
                        v.refreshLayout(true);
                    }
                } else {
                    // Marks the list as exhausted by setting recordNum to pages loaded times page
                    // size, e.g. pageIndex 3 and pageSize 20 give 60; pageIndex is not advanced.
                    pagination.recordNum = pagination.pageIndex * pagination.pageSize;
                    Logger.e("%%  page more dataItemList error!!!");
                }
                // Success is reported in the end-of-list case as well, with the form that had no
                // items.
                if (loadListener != null) {
                    loadListener.onLoadSucceeded(pagination, form);
                }
            }
        } else {
            if (loadListener != null) {
                loadListener.onLoadFailed(pagination);
            }
        }

        if (this.loader.pendingRequests != null && this.loader.pendingRequests.containsKey(tabkey)) {
            this.loader.pendingRequests.remove(tabkey);
        }
    }
}
