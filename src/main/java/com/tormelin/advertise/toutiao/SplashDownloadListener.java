/*
 * Logs the download state of a download-type splash ad under the ToutiaoSplashImpl tag, and
 * nothing is forwarded to the ad listener. SplashLoadListener creates one instance for each loaded
 * download-type ad.
 */
package com.tormelin.advertise.toutiao;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

class SplashDownloadListener implements TTAppDownloadListener {
    final SplashLoadListener parent;
    /**
     * Per-instance flag, so the in-progress message is logged once, on the first progress
     * callback, and not on every one.
     */
    boolean downloadStarted;

    SplashDownloadListener(SplashLoadListener parent)
    {
        this.parent = parent;
        downloadStarted = false;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!downloadStarted) {
            Log.d("ToutiaoSplashImpl", "下载中...");
            downloadStarted = true;
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        // Pause and failure are logged on every call, unlike progress.
        Log.d("ToutiaoSplashImpl", "下载暂停...");
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d("ToutiaoSplashImpl", "下载失败...");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
    }

    @Override
    public void onInstalled(String fileName, String appName) {
    }
}
