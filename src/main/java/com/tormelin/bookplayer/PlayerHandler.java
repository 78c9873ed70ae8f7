/*
 * Drives the real-voice panel from message codes 0 to 7 on the UI handler. Codes 0, 1 and 4 repost
 * themselves to poll play position, download progress and page sync. Codes 5 and 6 switch the play
 * button image and stop or restart those polls. When the panel's player is not a
 * RealVoiceBookPlayer, any message clears all eight codes, which ends every loop.
 */
package com.tormelin.bookplayer;

import android.os.Handler;
import android.os.Message;

import com.tormelin.R;
import com.tormelin.setting.ReadSettings;

/**
 * UI message queue handler by polling the real-voice player for status update.
 */
class PlayerHandler extends Handler {
	final ListenPanel panel;

	PlayerHandler(ListenPanel panel) {
		this.panel = panel;
	}

	@Override
	public void handleMessage(Message msg) {
		if (panel.hasNoPlayer())
			return;

		if (!(panel.player instanceof RealVoiceBookPlayer)) {
			panel.uiHandler.removeMessages(0);
			panel.uiHandler.removeMessages(1);
			panel.uiHandler.removeMessages(2);
			panel.uiHandler.removeMessages(3);
			panel.uiHandler.removeMessages(4);
			panel.uiHandler.removeMessages(5);
			panel.uiHandler.removeMessages(6);
			panel.uiHandler.removeMessages(7);

			return;
		}

		// Dropping queued copies of this code first keeps at most one pending instance per
		// self-reposting loop.
		panel.uiHandler.removeMessages(msg.what);

		switch (msg.what) {
		case 0:
			panel.updateProgressBar();
			panel.uiHandler.sendEmptyMessageDelayed(0, 1000);
			break;
		case 1:
			// Repeats every 2 s until the download-derived progress is nonzero and equal to the
			// duration, which happens once the downloaded bytes reach the total; it then clears
			// the secondary bar. With no bar it keeps polling.
			if (panel.realVoiceProgressBar == null || panel.player.getProgress() == 0
					|| panel.player.getProgress() != panel.player.getDurationMs()) {
				panel.updateSecondaryProgress();

				panel.uiHandler.sendEmptyMessageDelayed(1, 2000);
			} else {
				panel.realVoiceProgressBar.setSecondaryProgress(0);
			}

			break;
		case 2:
			panel.updateMaxProgress();
			break;

		case 3:
			panel.resetToLocalMode();

			panel.switchPlayer(true);
			panel.player.setAutoPlay(true);
			panel.startPlayback(false, false);
			break;
		case 4:
			if (panel.textDraw != null && panel.player != null && panel.player instanceof RealVoiceBookPlayer
					&& panel.player.getStatus() == BaseBookPlayer.STATE_PLAYING) {
				float progress = panel.textDraw.getPercent();
				if (!panel.textDraw.isTurning()) {
					// Turns the page when the text lags the audio by more than 5 points: a page at
					// 0.40 with 30000 of 60000 ms played gives 0.45 < 0.50, so it moves on.
					if (progress + 0.05 < panel.player.getPlayPosition() * 1.0f / panel.player.getDurationMs()) {
						panel.textDraw.abortPageTurn();
						// Page-turn mode 0 flips a page; any other mode scrolls.
						if (ReadSettings.getInstance().getPageTurnMode() == 0)
							panel.textDraw.nextPage();
						else
							panel.textDraw.scrollToNext(true);

					}
				}
			}

			// Checked again every 30 s for as long as the message keeps arriving.
			panel.uiHandler.sendEmptyMessageDelayed(4, 30000);
			break;

		case 5:

			panel.stopImage.setImageResource(R.drawable.dn_day_real_voice_pause);
			// Stops the position and page-sync polls; case 6 restarts them after 2 s and 10 s.
			panel.uiHandler.removeMessages(0);
			panel.uiHandler.removeMessages(4);
			panel.onPlayerRefresh();

			break;
		case 6:

			panel.stopImage.setImageResource(R.drawable.dn_day_real_voice_play);
			panel.uiHandler.sendEmptyMessageDelayed(4, 10000);
			panel.uiHandler.sendEmptyMessageDelayed(0, 2000);
			panel.onPlayerRefresh();
			break;
		case 7:
			if (!panel.readerActivity.isWaiting())
				panel.readerActivity.showWaiting(true, 0);
			break;

		}
	}
}
