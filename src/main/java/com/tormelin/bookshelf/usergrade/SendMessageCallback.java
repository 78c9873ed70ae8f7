package com.tormelin.bookshelf.usergrade;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.personal.MessageMetaData;

/**
 * The reply to a sent message (41000): the message is stored as sent, with the server's time, or
 * as failed (it then shows its resend button).
 */
class SendMessageCallback implements DataPullListener<ProtocolData.SendMessageResponse> {

	final SmsDetailActivity activity;
	final MessageMetaData.Entry entry;

	SendMessageCallback(SmsDetailActivity activity, MessageMetaData.Entry entry) {
		this.activity = activity;
		this.entry = entry;
	}

	@Override
	public void onPulled(int protocol, ProtocolData.SendMessageResponse response, DataPullover.PullResult result) {
		boolean success = response != null && response.resultState == 10000;
		if (response != null && !success && !TextUtils.isEmpty(response.errMsg)) {
			ToastUtil.showToast(response.errMsg);
		}
		finish(success, success ? response.ts : null, success ? response.ts2 : 0);
	}

	@Override
	public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
		ToastUtil.showToast(R.string.network_request_error);
		finish(false, null, 0);
	}

	private void finish(boolean success, String time, long ts2) {
		if (activity.dbHelper != null) {
			activity.dbHelper.updateSendState(success, entry, time, ts2);
		} else {
			entry.sendSuccess = success;
		}
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
