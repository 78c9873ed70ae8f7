/*
 * Relays player events to the service. Progress goes to the view when one is attached and is
 * otherwise sent out as a progress broadcast. A play request with a purchase pending refreshes the
 * buy state and then reloads or refreshes playback. Without a pending purchase, and only if the
 * debug-flag check passes, it resets the status or reloads the book and then stops playback.
 * Buffer changes show the buy coin value in the view.
 */
package com.tormelin.realvoice.service;

import com.tormelin.changdulib.Logger;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoicePlayer;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;
import com.tormelin.util.Utils;

class PlaybackProgressListener implements VoicePlayer.PlayerEventListener {
	final VoiceManagerService service;

	PlaybackProgressListener(VoiceManagerService service) {
		this.service = service;
	}
	
	@Override
	public void onProgressChanged(int progress) {
		if (service.viewCallback != null)
			service.viewCallback.setProgress(progress);
		else
			try {
				// With no view the progress is broadcast instead, and any failure, such as a null
				// player, is logged and swallowed.
				MediaPlayReceiver.notifyProgress(service, service.getBookKey(), service.bookInfo.bookName,
						service.bookInfo.cover,
						String.format(VoiceManagerService.URL_FORMAT, service.bookId,
								(service.isSpecialBook ? 3 : 1)), progress / 1000,
						service.player.getDuration() / 1000);
			} catch (Throwable e) {
				Logger.error(e);
			}
	}

	@Override
	public void onPlayRequest() {
		// A pending purchase takes precedence over the debug-flag branch.
		if (service.isBuyPending) {
			service.refreshBuyState();
			// With no view the book is reloaded through voiceControl; with a view, the start
			// status is shown and playback is refreshed.
			if (service.viewCallback == null) {
				service.voiceControl.reloadBook();
			} else {
				service.viewCallback.showPlayStatus(RealVoiceActivity.PlayStatus.start);
				service.refreshPlayback();
			}
		} else if (Utils.hasDebugFlags(1223629, 3000)) {
			if (service.viewCallback != null)
				service.viewCallback.showPlayStatus(RealVoiceActivity.PlayStatus.start);
			else
				service.bookLoader.load(service.bookId, service.bookInfo.bookName, service.chapterInfo.bookName, false,
						service.isSpecialBook);

			// Stop runs after either the view update or the book load.
			if (service.voiceControl != null)
				service.voiceControl.stop();
		}
	}

	@Override
	public void onBufferChanged(int controlBuy) {
		if (service.viewCallback != null)
			service.viewCallback.showBuyCoin(controlBuy);
	}
}
