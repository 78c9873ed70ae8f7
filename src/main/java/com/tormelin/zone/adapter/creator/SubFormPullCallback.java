/*
 * Completes a Style61 sub-form request. It hides the loading view on both the response and the
 * error path. If the result state is 10000, it commits the requested column indices and the first
 * returned form to the style and asks the form to refresh. Any other state shows the response's
 * error message, and a transport error shows a toast with the error code.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ResourceUtil;

class SubFormPullCallback implements DataPullListener {

	final Style61ItemCreator creator;
	final ProtocolData.PortalItem_Style61 style;
	/**
	 * Indices as clamped by requestSubForm when the request was made.
	 */
	final int index1;
	final int index2;
	final int index3;

	SubFormPullCallback(Style61ItemCreator creator, ProtocolData.PortalItem_Style61 style, int index1, int index2, int index3) {
		this.creator = creator;
		this.style = style;
		this.index1 = index1;
		this.index2 = index2;
		this.index3 = index3;
	}

	@Override
	public void onPulled(int protocol, Object data, DataPullover.PullResult result) {
		handleResponse(protocol, (ProtocolData.Response_8001) data, result);
	}
	
	public void handleResponse(int protocol, ProtocolData.Response_8001 response, DataPullover.PullResult result) {
		creator.formData.layout.hideLoadingView();
		// Only a 10000 result updates the selected indices, so a failed request leaves the
		// previous selection in place.
		if (response.resultState == 10000) {
			style.col1Index = index1;
			style.col2Index = index2;
			style.col3Index = index3;
			style.subForm = response.formList.get(0);
			creator.formData.refreshCallback.onRefresh();

		} else {
			ToastUtil.show(response.errMsg);
		}
	}
	
	@Override
	public void onError(int protocol, int error, DataPullover.PullResult result) {
		creator.formData.layout.hideLoadingView();
		// The toast shows the service error text followed by the numeric error code.
		ToastUtil.show(ResourceUtil.getString(R.string.service_err) + error);
	}
	
}
