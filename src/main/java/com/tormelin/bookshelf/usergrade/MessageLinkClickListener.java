package com.tormelin.bookshelf.usergrade;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.personal.MessageMetaData;

/**
 * A tap on a message with a link (an image or book message) follows the link.
 */
class MessageLinkClickListener implements View.OnClickListener {

	final SmsDetailActivity activity;

	MessageLinkClickListener(SmsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!(v.getTag() instanceof MessageMetaData.Entry)) {
			return;
		}
		MessageMetaData.Entry entry = (MessageMetaData.Entry) v.getTag();
		if (entry.msgTrans != null && !TextUtils.isEmpty(entry.msgTrans.linkUrl)) {
			NdActionExecutor.createNdActionExecutor(activity).dispatch(entry.msgTrans.linkUrl, false);
		}
	}
}
