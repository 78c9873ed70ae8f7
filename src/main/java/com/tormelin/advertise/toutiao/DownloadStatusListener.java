/*
 * Mirrors app-download progress of a download-type native ad onto the owner's action button text.
 * It runs through idle, active, paused, failed, finished and installed states. Every callback
 * skips the update while the owner has no button, for example after NativeAdLoadListener clears
 * it.
 */
package com.tormelin.advertise.toutiao;

import android.annotation.SuppressLint;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

@SuppressLint("SetTextI18n")
class DownloadStatusListener implements TTAppDownloadListener {

    /**
     * Gives access to the owner's actionButton, which bindNativeView replaces on each new ad, so
     * updates go to the current button.
     */
    final ToutiaoCustomBannerImpl owner;

    DownloadStatusListener(ToutiaoCustomBannerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onIdle() {
        // 展示"开始下载"
        if (owner.actionButton != null) {
            owner.actionButton.setText("开始下载");
        }
    }

    @Override
    public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
        // 展示"下载中 : xx%"
        if (owner.actionButton != null) {
            // An unknown or zero total size shows 0% instead of dividing by zero.
            if (totalBytes <= 0L) {
                owner.actionButton.setText("下载中 : 0%");
            } else {
                // The percentage uses long integer division, which truncates: 45 of 120 bytes
                // gives 4500 / 120 = 37%.
                owner.actionButton.setText("下载中 : " + (currentBytes * 100 / totalBytes) + "%");
            }
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
        // 展示"下载暂停: xx%"
        if (owner.actionButton != null) {
            if (totalBytes <= 0L) {
                owner.actionButton.setText("下载暂停: 0%");
            } else {
                // Uses the same truncating percentage as the active state, so a pause shows the
                // last value reached.
                owner.actionButton.setText("下载暂停: " + (currentBytes * 100 / totalBytes) + "%");
            }
        }
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
        // 展示"重新下载"
        if (owner.actionButton != null) {
            owner.actionButton.setText("重新下载");
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        // 展示"点击打开"
        if (owner.actionButton != null) {
            owner.actionButton.setText("点击打开");
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        // 展示"点击安装"
        if (owner.actionButton != null) {
            owner.actionButton.setText("点击安装");
        }
    }
}
