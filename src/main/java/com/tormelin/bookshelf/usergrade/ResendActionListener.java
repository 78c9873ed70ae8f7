package com.tormelin.bookshelf.usergrade;

import com.tormelin.zone.personal.MessageMetaData;

/**
 * The resend button of a message that failed: it is sent again.
 */
class ResendActionListener implements SmsDetailAdapter.ItemActionListener {

	final SmsDetailActivity activity;

	ResendActionListener(SmsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemAction(SmsDetailAdapter.ViewHolder2 viewHolder, MessageMetaData.Entry entry) {
		if (entry == null || activity.peerEntry == null) {
			return;
		}
		activity.sendMessage(activity.peerEntry.uid, entry);
	}
}
