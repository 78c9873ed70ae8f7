/*
 * Reacts to the end of a MediaPlayer track. It either moves on to the next item and re-arms the
 * panel's timed UI messages, or ends the listening session and resets the panel when nothing
 * follows.
 */
package com.tormelin.bookplayer;

import android.media.MediaPlayer;

import java.io.File;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final ListenPanel host;

	PlaybackCompletionListener(ListenPanel host) {
		this.host = host;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Pending messages 0 and 4 are removed first so that copies queued for the finished track
		// don't fire alongside the ones sent below.
		host.uiHandler.removeMessages(0);
		host.uiHandler.removeMessages(4);
		int playing = host.player.getPlayingIndex();
		if (playing >= 0) {
			File file = new File(host.localBookPath);
			// Playback moves on when the player has another item or when no file exists at
			// localBookPath; only a finished last item with that file present ends listening.
			if (host.player.hasNext() || file == null
					|| (file != null && !file.exists())) {

				host.player.playNext();
				host.uiHandler.sendEmptyMessageDelayed(4, 20000);
				host.uiHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				// All of the end-of-session steps, including setting status 3 and hiding the
				// panel, run only when a listen callback is set.
				if (host.listenCallback != null) {
					host.listenCallback.onPageEnd(true);
					if (host.textDraw != null) {
						host.textDraw.setPlayBookMode(false);
					}
					host.listenCallback.onStopListen();
					host.listenCallback.onHideNotification();
					host.player.setStatus(3);
					host.hidePanel(true);
					host.updateTimerButtons(true);
				}
			}
		}
	}
}
