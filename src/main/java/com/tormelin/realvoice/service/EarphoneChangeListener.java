/*
 * When the earphone callback fires, it pauses the service's player, but only while playback has
 * been requested; the base callback runs first.
 */
package com.tormelin.realvoice.service;

import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;

class EarphoneChangeListener extends EarphoneChangeBroadcastReceiver.EarphoneCallback {
	final VoiceManagerService service;

	EarphoneChangeListener(VoiceManagerService service) {
		this.service = service;
	}

	@Override
	public void onChanged() {
		super.onChanged();
		if (service.player != null && service.playRequested)
			service.player.pause();
	}
}
