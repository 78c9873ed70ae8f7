/*
 * Seeks the player when the user releases the seek bar; moving the thumb during the drag changes
 * nothing.
 */
package com.tormelin.video;

import android.widget.SeekBar;
import android.widget.TextView;

class SeekListener implements SeekBar.OnSeekBarChangeListener {

    final CustomExoPlayerView playerView;

    SeekListener(CustomExoPlayerView view) {
        this.playerView = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = playerView.player.n();
        if (duration > 0L) {
            // The bar's fraction is scaled by the value from n(): progress 25 of max 100 with
            // 200000 gives 50000. That shows as formatTime(50) and is passed to seekTo. Float
            // arithmetic keeps the fraction from truncating to zero, as integer division would.
            float target = (float) seekBar.getProgress() / (float) seekBar.getMax() * (float) duration;
            TextView positionText = playerView.positionText;
            long position = (long) target;
            positionText.setText(CustomExoPlayerView.formatTime(position / 1000L));
            playerView.player.seekTo(position);
        }

    }
}
