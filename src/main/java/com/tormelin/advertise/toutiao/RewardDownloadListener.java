package com.tormelin.advertise.toutiao;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * Logs the download of a reward video's download ad, like the splash one. Idle, finish and
 * install events are ignored.
 */
class RewardDownloadListener implements TTAppDownloadListener {
    final RewardVideoLoadListener parent;

    RewardDownloadListener(RewardVideoLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d("ToutiaoRewardVideoImpl", "下载中..." + currBytes + "/" + totalBytes);
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d("ToutiaoRewardVideoImpl", "下载暂停...");
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d("ToutiaoRewardVideoImpl", "下载失败...");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
    }

    @Override
    public void onInstalled(String fileName, String appName) {
    }
}
