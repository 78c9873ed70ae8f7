/*
 * Answers play-state requests sent by broadcast. Operation 0 reports state and progress, but only
 * while the player is playing. Operation 1 reloads the book when the request names no book or
 * names the one playing. Any other value does nothing.
 */
package com.tormelin.realvoice.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.Logger;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;
import com.tormelin.realvoice.receiver.RequestPlayStateReceiver;

class PlayStateRequestReceiver extends RequestPlayStateReceiver {
	final VoiceManagerService service;

	PlayStateRequestReceiver(VoiceManagerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppConfig.DEBUG) {
			Logger.error("============================================" + intent.getAction());
		}
		// A missing operation extra defaults to 0, the status query.
		int opera = intent.getIntExtra("com.tormelin.media.request.opera", 0);
		String bookId = intent.getStringExtra("com.tormelin.media.request.id");
		if (opera == 0) {
			// 请求即刻状态
			if (service.player != null && service.player.isPlaying()) {
				MediaPlayReceiver.notifyState(context, service.getBookKey(), true);
				// Position and duration go through integer division by 1000, so 61500 becomes 61.
				// The book URL uses 3 for special books and 1 otherwise.
				MediaPlayReceiver.notifyProgress(service, service.getBookKey(), service.bookInfo.bookName,
						service.bookInfo.cover,
						String.format(VoiceManagerService.URL_FORMAT, service.bookId,
								(service.isSpecialBook ? 3 : 1)),
						service.player.getPosition() / 1000, service.player.getDuration() / 1000);
			}
		} else {
			if (opera == 1) {
				// Book keys are compared ignoring case, and an empty id matches any book.
				if (TextUtils.isEmpty(bookId) || service.getBookKey().equalsIgnoreCase(bookId))
					if (service.voiceControl != null){
						service.voiceControl.reloadBook();
					}
			}
		}
	}
}
