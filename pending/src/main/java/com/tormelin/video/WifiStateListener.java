/*
 * Reacts to network changes for a CustomExoPlayerView. When Wi-Fi connects it resumes playback
 * unless the user paused, hides the network tip and may prepare the player. When Wi-Fi drops
 * during playback it pauses and shows the mobile data tip, unless mobile data is already allowed.
 * Loss of all network only logs.
 */
package com.tormelin.video;

import android.view.View;

import com.tormelin.changdulib.Logger;

class WifiStateListener implements CustomExoPlayerView.NetStateCallback {

    final CustomExoPlayerView playerView;
    private boolean firstConnect;

    WifiStateListener(CustomExoPlayerView view) {
        this.playerView = view;
        this.firstConnect = true;
    }

    @Override
    public void onWifiConnected() {
        Logger.e("==========================net=onWifiConnected");
        this.playerView.handleWifiConnected();
        if (!this.playerView.isPausedByUser()) {
            this.playerView.player.setPlayWhenReady(true);
        }

        // The first Wi-Fi connection leaves the shared allowMobileData flag alone. Every later one
        // resets it, so permission to use mobile data must be given again after Wi-Fi returns.
        if (!this.firstConnect) {
            CustomExoPlayerView.allowMobileData = false;
        } else {
            this.firstConnect = false;
        }

        this.playerView.hideNetworkTip();

        try {
            if (this.playerView.shouldResumePlay()) {
                if (this.playerView.mediaSource != null) {
                    this.playerView.preparePlayer();
                    this.playerView.player.setPlayWhenReady(true);
                } else {
                    // With no media source yet, the prepare and start are queued once on the view
                    // through WifiConnectedTask, which checks the source again when it runs.
                    this.playerView.post(new WifiConnectedTask(this));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onWifiDisconnected() {
        Logger.e("==========================net=onWifiDisconnected");
        if (this.playerView.isPlaying() && !CustomExoPlayerView.allowMobileData) {
            this.playerView.player.setPlayWhenReady(false);
            this.playerView.showMobileDataTip();
            this.playerView.hideControls();
        }

        // A tip already on screen is resolved: it is hidden when mobile data is allowed, otherwise
        // the mobile data tip is shown with the controls hidden.
        if (this.playerView.tipView.getVisibility() == View.VISIBLE) {
            if (CustomExoPlayerView.allowMobileData) {
                this.playerView.hideNetworkTip();
            } else {
                this.playerView.showMobileDataTip();
                this.playerView.hideControls();
                this.playerView.tipView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onNetUnavailable() {
        Logger.e("==========================net=没网啦");
    }
}
