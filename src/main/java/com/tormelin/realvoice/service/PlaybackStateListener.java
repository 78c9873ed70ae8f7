/*
 * Maps player state callbacks onto the view's play status and the media broadcasts. The loading
 * flag is set by onError and cleared by onLoading, onStarted and onResumed; while it is set,
 * onPaused does not show the pause status. When a chapter finishes, the next one plays through
 * voiceControl if there is one; otherwise playback pauses and the view is told.
 */
package com.tormelin.realvoice.service;

import android.content.Context;

import com.tormelin.common.ToastUtil;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoicePlayer;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;

class PlaybackStateListener implements VoicePlayer.PlayStateCallback {
	final VoiceManagerService service;

	PlaybackStateListener(VoiceManagerService service) {
		this.service = service;
	}
	
	/**
	 * True only between onError and the next loading, start or resume callback.
	 */
	boolean loading;
	@Override
	public void onLoading() {
		loading = false;
		// Skips the redraw when the service already holds the loading status.
		if (service.playStatus != RealVoiceActivity.PlayStatus.loadding && service.viewCallback != null)
			service.viewCallback.showPlayStatus(RealVoiceActivity.PlayStatus.loadding);
	}

	@Override
	public void onStarted() {
		loading = false;
		if(service.viewCallback!= null)
		{
			service.viewCallback.showPlayStatus(RealVoiceActivity.PlayStatus.start);
		}
		VoiceManagerService.updateMediaState(service, false);
		MediaPlayReceiver.notifyState(service.getApplicationContext(), true);
	}

	@Override
	public void onPaused() {
		if (!loading && service.playStatus != RealVoiceActivity.PlayStatus.pause && service.viewCallback != null)
			service.viewCallback.showPlayStatus(RealVoiceActivity.PlayStatus.pause);
	}

	@Override
	public void onResumed() {
		loading = false;
		if (service.viewCallback != null)
			service.viewCallback.showPlayStatus(RealVoiceActivity.PlayStatus.pause);
		VoiceManagerService.updateMediaState(service, true);
		Context context = service.getApplicationContext();
		MediaPlayReceiver.notifyState(context, service.getBookKey(), true);
	}

	/** The chapter has ended: the next one plays, as the next button plays it; the last one stops. */
	@Override
	public void onFinished() {
		if (service.hasNext()) {
			service.voiceControl.nextChapter();
			return;
		}
		service.voiceControl.pause();
		if (service.viewCallback != null)
			service.viewCallback.onPlayFinished();
	}

	@Override
	public void onError(String error) {
		loading = true;
		if (service.viewCallback != null) {
			service.viewCallback.hideLoading();
			service.viewCallback.showPlayStatus(RealVoiceActivity.PlayStatus.start);
		}
		MediaPlayReceiver.notifyState(service.getApplicationContext(), false);
		ToastUtil.show(error);
		// Clearing playRequested also stops EarphoneChangeListener from pausing the player, and
		// the pending book load is cancelled.
		service.playRequested = false;
		service.bookLoader.cancel();
	}
}
