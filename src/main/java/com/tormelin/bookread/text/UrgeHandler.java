package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;

/**
 * The hasten screen's answer to UrgeInfoThread: 0 (the book may be hastened) submits, 1 shows the
 * server's error text or the network error.
 */
class UrgeHandler extends Handler {
	final HastenActivity activity;

	UrgeHandler(HastenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				activity.submitUrge();
				break;
			case 1:
				activity.hideWaiting();
				if (activity.urgeInfo != null && !TextUtils.isEmpty(activity.urgeInfo.errMsg)) {
					ToastUtil.show(activity.urgeInfo.errMsg, Gravity.CENTER, 0);
				} else {
					ToastUtil.show(R.string.common_message_netConnectFail, Gravity.CENTER, 0);
				}
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}
}
