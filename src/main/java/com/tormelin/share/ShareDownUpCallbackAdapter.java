package com.tormelin.share;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;

/**
 * The share result when the caller gave no listener: a toast on success, the error's message on
 * failure.
 */
class ShareDownUpCallbackAdapter implements ShareCallback {

	@Override
	public void onShareSuccess(int type) {
		ToastUtil.show(R.string.share_success);
	}

	@Override
	public void onShareError(int type, Throwable error) {
		if (error != null && error.getMessage() != null) {
			ToastUtil.show(error.getMessage());
		}
	}

	@Override
	public void onCancel(int type) {
	}
}
