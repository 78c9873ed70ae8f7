/*
 * Turns player progress messages into ListenPanel actions. Codes are split by MessageFlags, and
 * only category 2 is handled: code 1 ends the waiting state in mode 2, code 3 stops playback and
 * code 2 asks to resume. When a player finishes, the panel and its role list are refreshed.
 */
package com.tormelin.bookplayer;

import com.tormelin.bookplayer.BaseBookPlayer.MessageFlags;

/**
 * Listener to playback events during reading.
 * @see {@link TtsPlayerBase}
 */
class PlaybackListener implements TtsPlayerBase.Listener {
	final ListenPanel panel;

	PlaybackListener(ListenPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onProgress(int code) {
		switch (MessageFlags.getLowByte(code)) {
		case MessageFlags.CATEGORY_TTS:
			switch (MessageFlags.getHighByte(code)) {
			case MessageFlags.CODE_ONE:
				// Waiting is cleared only when the panel is in player mode 2; other modes ignore
				// code 1.
				if (panel.playerMode == 2) {
					panel.textDraw.setWaiting(false);
					if (panel.readerActivity != null && panel.readerActivity.isWaiting())
						panel.readerActivity.hideWaiting();
				}

				break;
			case 3:
				panel.stopPlayback();
				break;
			case 2:
				panel.onResumeRequested();
				break;
			}
			break;
		}
	}

	@Override
	public void onFinished() {
		panel.refreshAll();
		panel.onRoleListChanged();
	}
}
