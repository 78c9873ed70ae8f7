/*
 * Sets the player view's touchRect from the display size. A nonzero top marks it as already set,
 * so later runs leave an existing rectangle unchanged.
 */
package com.tormelin.video;

import android.util.DisplayMetrics;

class TouchRegionInitTask implements Runnable {

    final CustomExoPlayerView playerView;

    TouchRegionInitTask(CustomExoPlayerView view) {
        this.playerView = view;
    }

    @Override
    public void run() {
        // the touch region defaults to the middle third of the screen
        if (playerView.touchRect.top == 0) {
            DisplayMetrics metrics = playerView.getContext().getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // For a 1080×1920 display the thirds are 360 and 640, giving left 360, right 720, top
            // 640 and bottom 1280.
            width /= 3;
            height /= 3;
            playerView.touchRect.top = height;
            playerView.touchRect.bottom = 2 * height;
            playerView.touchRect.left = width;
            playerView.touchRect.right = 2 * width;
        }

    }
}
