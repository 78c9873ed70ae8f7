/*
 * Builds the media source for a URL and cache key on the view, then decides whether to start. When
 * connected on Wi-Fi, or with mobile data already allowed, it hides the controls and prepares the
 * player. On mobile data otherwise it shows the mobile data tip, and with no connection it shows
 * the error view.
 */
package com.tormelin.video;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.Logger;

class DataSourceTask implements Runnable {

    final CustomExoPlayerView playerView;
    final String url;
    final String cacheKey;

    DataSourceTask(CustomExoPlayerView view, String url, String cacheKey) {
        this.playerView = view;
        this.url = url;
        this.cacheKey = cacheKey;
    }

    @Override
    public void run() {
        if (AppConfig.DEBUG) {
            Logger.e("处理数据源===================");
        }

        playerView.mediaSource = playerView.buildMediaSource(url, cacheKey);
        if (playerView.netState.connected) {
            if (playerView.netState.isWifi() || CustomExoPlayerView.allowMobileData) {
                playerView.hideControls();
                playerView.preparePlayer();
            } else {
                playerView.showMobileDataTip();
            }
        } else {
            playerView.showErrorView();
        }

    }
}
