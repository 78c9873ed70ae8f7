/*
 * Receives the reply to a filter request started by the grid creator. On success it commits the
 * requested indices and the returned sub-form to the shared item and asks the form to refresh;
 * otherwise it only shows a message.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ResourceUtil;

class PullCallback implements DataPullListener {
    final Style57Creator outer;
    final ProtocolData.PortalItem_Style57 sub;
    /**
     * These are the indices that were requested. They are written to the item only on success, so
     * a failed request leaves the previous selection in place.
     */
    final int col1Index;
    final int col2Index;
    final int col3Index;

    PullCallback(Style57Creator outer, ProtocolData.PortalItem_Style57 sub, int col1Index, int col2Index, int col3Index) {
        this.outer = outer;
        this.sub = sub;
        this.col1Index = col1Index;
        this.col2Index = col2Index;
        this.col3Index = col3Index;
    }

    @Override
    public void onPulled(int protocolCode, Object targetObject, DataPullover.PullResult dataResult) {
        // The cast assumes the request named Response_8001 as its target class, as the creator's
        // openAction does.
        onResponse(protocolCode, (ProtocolData.Response_8001) targetObject, dataResult);
    }

    public void onResponse(int protocolCode, ProtocolData.Response_8001 targetObject, DataPullover.PullResult dataResult) {
        // Both outcomes and the error path hide the loading view that openAction showed.
        outer.form.layout.hideLoadingView();
        // Only a result state of 10000 takes the commit branch, and any other value shows the
        // server's error message.
        if (targetObject.resultState == 10000) {
            sub.col1Index = col1Index;
            sub.col2Index = col2Index;
            sub.col3Index = col3Index;
            // only take firstNode
            sub.subForm = targetObject.formList.get(0);
            outer.form.refreshCallback.onRefresh();
        } else {
            ToastUtil.show(targetObject.errMsg);
        }
    }

    @Override
    public void onError(int protocolCode, int code, DataPullover.PullResult error) {
        outer.form.layout.hideLoadingView();
        // The numeric error code is appended to the localized service error text.
        ToastUtil.show(ResourceUtil.getString(R.string.service_err) + code);
    }
}
