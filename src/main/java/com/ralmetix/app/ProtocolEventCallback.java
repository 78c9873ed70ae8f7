package com.ralmetix.app;

import com.ralmetix.protocol.ProtocolData;
import com.ralmetix.protocol.base.ResponseHandler;
import com.tormelin.common.ToastUtil;

/**
 * Any reply other than the goods ends a PayActivity's payment: a failed request is reported, and
 * the screen closes.
 */
class ProtocolEventCallback implements ResponseHandler.ProtocolEventListener {
	final PayActivity activity;

	ProtocolEventCallback(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(Object result) {
		BaseActivity.dismissAllLoading();
		if (result instanceof Integer) {
			activity.handleResultCode(((Integer) result).intValue());
		} else if (result instanceof ProtocolData.ProtocolResponse && !((ProtocolData.ProtocolResponse) result).result) {
			ToastUtil.showError(((ProtocolData.ProtocolResponse) result).errorMsg);
		}
		activity.finish();
	}
}
