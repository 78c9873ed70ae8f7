/*
 * Listens for the buy-refresh broadcast and refreshes the service's book state when the
 * broadcast's book id equals the service's bookId. Empty ids on either side are ignored, and the
 * match is case-sensitive, unlike the one in PlayStateRequestReceiver.
 */
package com.tormelin.realvoice.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.realvoice.receiver.VoiceBuyRefreshReceiver;

class VoiceBuyReceiver extends VoiceBuyRefreshReceiver {
	final VoiceManagerService service;

	VoiceBuyReceiver(VoiceManagerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(VoiceBuyRefreshReceiver.ACTION)) {
			String bookId = intent.getStringExtra("KEY_BOOK_ID");
			if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(service.bookId) && bookId.equals(service.bookId))
				service.refreshBookState();
		}
	}
}
