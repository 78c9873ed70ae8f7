/*
 * Runnable that, when run, puts the text captured at construction into the given player text
 * holder's TextView.
 */
package com.tormelin.video;

class SubtitleUpdater implements Runnable {
    final CustomExoPlayerView.PlayerTextView holder;
    final String text;

    SubtitleUpdater(CustomExoPlayerView.PlayerTextView holder, String text) {
        this.holder = holder;
        this.text = text;
    }

    @Override
    public void run() {
        holder.textView.setText(text);
    }
}
