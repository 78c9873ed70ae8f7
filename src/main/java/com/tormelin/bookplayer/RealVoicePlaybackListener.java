/*
 * Forwards real-voice player events to the panel's UI handler as messages 3, 5, 6 and 2; a stop
 * also shows the notification first.
 */
package com.tormelin.bookplayer;

class RealVoicePlaybackListener implements RealVoiceBookPlayer.PlayerListener {
	final ListenPanel host;

	RealVoicePlaybackListener(ListenPanel host) {
		this.host = host;
	}

	@Override
	public void onFailed() {
		// Without a UI handler, a failure is handled at once: the panel drops to local mode,
		// switches player and starts playback with auto-play on.
		if (host.uiHandler == null) {
			if (host.player != null) {
				host.resetToLocalMode();
				host.switchPlayer(true);
				host.player.setAutoPlay(true);
				host.startPlayback(false, false);
			}
		} else {
			host.uiHandler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onPaused() {
		host.uiHandler.sendEmptyMessage(5);
	}

	@Override
	public void onStarted() {
		host.uiHandler.sendEmptyMessage(6);
	}

	@Override
	public void onStopped() {
		if (host.listenCallback != null) {
			host.listenCallback.onShowNotification();
		}
		host.uiHandler.sendEmptyMessage(2);
	}
}
