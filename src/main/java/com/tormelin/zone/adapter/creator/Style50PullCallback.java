/*
 * Handles the reply to a Style50 filter request. It hides the loading view and makes sure the item
 * has a subForms array. On result state 10000, it commits the requested column indexes, stores the
 * first returned form in the slot for the selected index, and triggers the form's refresh. Other
 * states show the server's error message, and transport errors show a service-error toast with the
 * error code.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ResourceUtil;

class Style50PullCallback implements DataPullListener {
    final Style50Creator owner;
    final ProtocolData.PortalItem_Style50 style;
    final int col1Index;
    final int col2Index;

    Style50PullCallback(Style50Creator owner, ProtocolData.PortalItem_Style50 style, int col1Index,
                        int col2Index) {
        this.owner = owner;
        this.style = style;
        this.col1Index = col1Index;
        this.col2Index = col2Index;
    }

    @Override
    public void onPulled(int protocol, Object data, DataPullover.PullResult result) {
        onResponse(protocol, (ProtocolData.Response_8001) data, result);
    }

    public void onResponse(int protocol, final ProtocolData.Response_8001 response, DataPullover.PullResult result) {
        owner.lastForm.layout.hideLoadingView();

        // The slot array is created even when the reply reports a failure. Its size comes from
        // getColumnCount.
        if (style.subForms == null) {
            style.subForms = new ProtocolData.PortalForm[owner.getColumnCount(style)];
        }

        if (response.resultState == 10000) {
            if (style.subForms == null) {
                style.subForms = new ProtocolData.PortalForm[owner.getColumnCount(style)];
            }

            // The indexes are committed before getSelectedIndex runs, so the slot matches the new
            // selection. For example, a second column of three options with col2Index 2 stores the
            // form in slot 2.
            style.col1Index = col1Index;
            style.col2Index = col2Index;

            style.subForms[owner.getSelectedIndex(style)] = response.formList.get(0);
            owner.lastForm.refreshCallback.onRefresh();
        } else {
            ToastUtil.show(response.errMsg);
        }
    }

    @Override
    public void onError(int protocol, int error, DataPullover.PullResult result) {
        owner.lastForm.layout.hideLoadingView();
        // The numeric error code is appended directly after the service-error text.
        ToastUtil.show(ResourceUtil.getString(R.string.service_err) + error);
    }
}
