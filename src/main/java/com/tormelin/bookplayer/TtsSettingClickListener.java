/*
 * Opens speech settings from the listen panel. It first stops a waiting panel or pauses a playing
 * engine, then reloads the simulate type and play mode from BookPlaySettings. Type 0 launches an
 * external speech-engine configuration screen by explicit class name; other types hide the top bar
 * and show the built-in setting panel with the stored speed.
 */
package com.tormelin.bookplayer;

import android.content.Intent;
import android.view.View;

import com.tormelin.R;
import com.tormelin.util.Utils;

class TtsSettingClickListener implements View.OnClickListener {
	final ListenPanel panel;

	TtsSettingClickListener(ListenPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		int id = view.hashCode();
		if (!Utils.hasDebugFlags(id, 1000))
			return;

		// A waiting panel is stopped outright; otherwise a playing engine is only paused.
		if (panel.readerActivity != null && panel.readerActivity.isWaiting()) {
			panel.onPlaybackStopped(false, true);
		} else if (panel.player != null && panel.player.getStatus() == BaseBookPlayer.STATE_PLAYING) {
			panel.pausePlaybackEngine();
		}

		if (panel.readerActivity != null) {

			// Both values are re-read, so a change made elsewhere is used here and afterwards by
			// the panel.
			panel.playbackType = BookPlaySettings.getSimulateType();
			panel.playerMode = BookPlaySettings.getPlayMode();

			if (panel.playbackType == 0) {
				// If that app is not installed, startActivity throws and the error is only
				// printed.
				try {
					Intent intent = new Intent();
					intent.setClassName("com.snda.tts.service", "com.snda.tts.config.TtsConfig");
					panel.readerActivity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {// 自带有的
				if (panel.playerMode == 1) {
					panel.keepPanelVisible = true;
					panel.readerActivity.findViewById(R.id.LinearLayouttop).setVisibility(View.GONE);
					// The bar shows the stored speed as it is (VolumeSeekListener stores it back).
					// Both branches do the same.
					panel.volumeSeekBar.setProgress(BookPlaySettings.getPlaySpeed());
				} else {
					panel.keepPanelVisible = true;
					panel.readerActivity.findViewById(R.id.LinearLayouttop).setVisibility(View.GONE);
					panel.volumeSeekBar.setProgress(BookPlaySettings.getPlaySpeed());
				}
				panel.showSettingPanel();
			}
		}
	}
}
