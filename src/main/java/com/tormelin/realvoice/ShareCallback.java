package com.tormelin.realvoice;

import com.tormelin.R;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ToastUtil;

/**
 * The result of sharing the book.
 */
class ShareCallback implements com.tormelin.share.ShareCallback {
	final RealVoiceActivity activity;

	ShareCallback(RealVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShareSuccess(int type) {
		ToastUtil.show(R.string.share_success);
	}

	@Override
	public void onShareError(int type, Throwable error) {
		Logger.e(error);
	}

	@Override
	public void onCancel(int type) {
	}
}
