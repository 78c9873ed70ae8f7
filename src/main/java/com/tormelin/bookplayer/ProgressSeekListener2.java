/*
 * Applies a seek bar drag to the book player once the finger lifts, and keeps the elapsed-time
 * label in step while the bar moves. While the player is still downloading, a target too close to
 * its reported progress is stored as a pending seek with the player paused. Otherwise any such
 * pause is lifted and the player seeks directly.
 */
package com.tormelin.bookplayer;

import android.widget.SeekBar;

import com.tormelin.R;

class ProgressSeekListener2 implements SeekBar.OnSeekBarChangeListener {
	final ListenPanel host;

	ProgressSeekListener2(ListenPanel host) {
		this.host = host;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		// A target counts as too close when it is at or above player.getProgress() minus 4000;
		// with getProgress() at 60,000, any target from 56,000 up takes this path.
		if (host.player.isDownloading()
				&& progress >= host.player.getProgress() - 4000) {
			if (host.listenCallback != null) {
				host.listenCallback.onRateChanged((float) seekBar.getProgress()
						/ (float) seekBar.getMax());
			}
			host.player.setPaused(true);
			host.player.setSeekPosition(progress);
			host.pausePlaybackEngine();
			host.stopImage.setImageResource(R.drawable.dn_day_real_voice_pause);
			host.uiHandler.removeMessages(4);
			host.uiHandler.removeMessages(0);
			host.uiHandler.sendEmptyMessageDelayed(7, 500);
			return;
		} else if (host.player.isPaused()) {
			host.player.setPaused(false);
			host.player.setSeekPosition(0);
			
			host.stopImage.setImageResource(R.drawable.dn_day_real_voice_play);
			host.uiHandler.sendEmptyMessageDelayed(4, 1000);
			host.uiHandler.sendEmptyMessageDelayed(0, 1000);
		}
		int maxProgress = seekBar.getMax();
		int moveProgress = progress;
		// Targets within 1000 of the end are moved back by 1000, so with max 600,000 a drop at
		// 599,500 seeks to 598,500.
		if (moveProgress + 1000 > maxProgress) {
			moveProgress = moveProgress - 1000;
		}
		host.player.seekTo(moveProgress);
		if (host.listenCallback != null) {
			host.listenCallback.onRateChanged((float) seekBar.getProgress()
					/ (float) seekBar.getMax());
		}
		host.scheduleDelayedRefresh();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (host.currentTimeText != null) {
			// formatDuration receives progress divided by 1000, so a progress of 125,000 is shown
			// as 125 seconds' worth.
			host.currentTimeText
					.setText(host.formatDuration(progress / 1000));
		}
	}
}
