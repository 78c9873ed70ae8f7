/*
 * Handles the play/pause, previous and next buttons of a ListenPanel. It drives panel.player and
 * then syncs the panel's icon, progress bar, scheduled handler messages and listen callback.
 * Play/pause branches on the player's status, and next has a separate path for real-voice audio
 * that is close to its end.
 */
package com.tormelin.bookplayer;

import android.view.View;

import com.tormelin.R;
import com.tormelin.util.Utils;

class PlaybackControlClickListener implements View.OnClickListener {
    final ListenPanel panel;

    PlaybackControlClickListener(ListenPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when Utils.hasDebugFlags returns false for this view id and 1500.
        if (!Utils.hasDebugFlags(v.getId(), 1500))
            return;
        switch (v.getId()) {
            case R.id.img_stop:
                // In TtsPlayer, status 1 is set while speaking, 0 on pause and 2 on stop; here 0
                // and 2 lead to playback and 1 to pausing.
                switch (panel.player.getStatus()) {
                    case 0:
                    case 2:
                        // For real-voice audio, play is ignored once the bar is within 4000 of the
                        // duration; with a duration of 60000, any progress from 56000 up does
                        // nothing.
                        if (!panel.player.isRealVoice() ||
                                panel.realVoiceProgressBar.getProgress() < panel.player.getDuration() - 4000) {
                            // Passes true when resuming from a pause (status 0) and false when
                            // starting after a stop (status 2).
                            panel.updatePlaybackState(panel.player.getStatus() != 2);
                            if (panel.readerActivity.getReadIndex() > 0) {
                                panel.readerActivity.setFromReadFlag(true);
                                panel.readerActivity.setReadIndexDelayed(panel.readerActivity.getReadIndex());
                            }
                            panel.stopImage.setImageResource(R.drawable.dn_day_real_voice_play);
                            // Message 1 is queued only for real voice; messages 0 and 2 follow
                            // after 1000 ms and message 4 after 10000 ms.
                            if (panel.player.isRealVoice())
                                panel.uiHandler.sendEmptyMessageDelayed(1, 1000L);
                            panel.uiHandler.sendEmptyMessageDelayed(0, 1000L);
                            panel.uiHandler.sendEmptyMessageDelayed(2, 1000L);
                            panel.uiHandler.sendEmptyMessageDelayed(4, 10000L);
                            panel.onPlayerRefresh();
                        }
                        break;
                    case 1:
                        panel.pausePlaybackEngine();
                        if (panel.readerActivity.getReadIndex() > 0) {
                            panel.readerActivity.setFromReadFlag(false);
                            panel.readerActivity.sendUiRefresh();
                        }
                        panel.stopImage.setImageResource(R.drawable.dn_day_real_voice_pause);
                        // Message 1 is removed only outside real-voice mode, messages 0 and 4 are
                        // always removed, and message 2 stays queued.
                        if (!panel.player.isRealVoice())
                            panel.uiHandler.removeMessages(1);
                        panel.uiHandler.removeMessages(0);
                        panel.uiHandler.removeMessages(4);
                        panel.onPlayerRefresh();
                        break;
                }
                break;
            case R.id.img_to_pre:
                panel.player.playPrevious();
                panel.updateProgressBar();
                // Multiplying by 1.0f forces float division, so the rate is a fraction such as
                // 0.25 rather than 0.
                if (panel.listenCallback != null)
                    panel.listenCallback.onRateChanged(panel.player.getCurrentPosition() * 1.0f / panel.player.getTotalLength());
                panel.scheduleDelayedRefresh();
                break;
            case R.id.img_to_next:
                // Near the end of real-voice audio, next seeks forward instead of changing item.
                // It moves by 10000 when that stays below max and otherwise halfway to max, so pos
                // 52000 with max 55000 gives 53500. The skipping flag is then set and message 7 is
                // posted after 500 ms.
                if (panel.player.isRealVoice()
                        && panel.realVoiceProgressBar.getProgress() >= panel.player.getDuration() - 4000) {
                    if (panel.player.getStatus() == 1)
                        panel.pausePlaybackEngine();
                    int pos = panel.realVoiceProgressBar.getProgress();
                    int max = panel.realVoiceProgressBar.getMax();
                    panel.player.setSkipping(true);
                    if (pos + 10000 < max) {
                        panel.player.seekTo(pos + 10000);
                        panel.realVoiceProgressBar.setProgress(pos + 10000);
                    } else {
                        panel.player.seekTo(pos + (max - pos) / 2);
                        panel.realVoiceProgressBar.setProgress(pos + (max - pos) / 2);
                    }
                    if (panel.listenCallback != null)
                        panel.listenCallback.onRateChanged(panel.realVoiceProgressBar.getProgress() * 1.0f /
                                panel.realVoiceProgressBar.getMax());
                    panel.uiHandler.sendEmptyMessageDelayed(7, 500);
                    break;
                }
                // A skip left by that branch is undone before moving on: the flag is cleared,
                // playback rewinds to 0 and the play icon is shown.
                if (panel.player.isSkipping()) {
                    panel.player.setSkipping(false);
                    panel.player.seekTo(0);
                    panel.stopImage.setImageResource(R.drawable.dn_day_real_voice_play);
                }
                panel.player.playNext();
                panel.updateProgressBar();
                if (panel.listenCallback != null)
                    panel.listenCallback.onRateChanged(panel.player.getCurrentPosition() * 1.0f / panel.player.getTotalLength());
                panel.scheduleDelayedRefresh();
                break;
        }
    }
}
