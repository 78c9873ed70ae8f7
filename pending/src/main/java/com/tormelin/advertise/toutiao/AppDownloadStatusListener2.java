/*
 * Shows an app download's state on two labels: the given Button and the text view of the
 * DownloadButtonHolder. Each callback first calls isCurrent to check that the FeedItemHolder's
 * listenerMap still maps that holder to this listener. If a reused holder has since been bound to
 * another listener, the callback changes nothing. Active and paused downloads show an integer
 * percentage. Idle, failed, finished and installed downloads show a fixed prompt.
 */
package com.tormelin.advertise.toutiao;

import android.annotation.SuppressLint;
import android.widget.Button;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

class AppDownloadStatusListener2 implements TTAppDownloadListener {

    final FeedItemHolder feedItem;
    final Button button;
    final FeedItemHolder.DownloadButtonHolder buttonHolder;

    /**
     * The holder passed here must be the same instance that is used as the key in listenerMap,
     * because isCurrent looks the listener up by that key.
     */
    AppDownloadStatusListener2(FeedItemHolder feedItem, Button button, FeedItemHolder.DownloadButtonHolder listeners) {
        this.button = button;
        buttonHolder = listeners;
        this.feedItem = feedItem;
    }

    @Override
    public void onIdle() {
        //未开始下载
        if (isCurrent()) {
            button.setText("开始下载");
            buttonHolder.textView.setText("开始下载");
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

        if (isCurrent()) {
            //下载中
            if (totalBytes <= 0L) {
                button.setText("下载中 percent: " + 0);
            } else {
                // The percentage uses integer long arithmetic, so 512 of 2048 bytes gives 51200 /
                // 2048 = 25. The guard above shows 0 instead of dividing by a zero or unknown
                // total.
                button.setText("下载中 percent: " + currBytes * 100 / totalBytes);
            }

            //下载中
            buttonHolder.textView.setText("下载中");
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        //下载暂停
        if (isCurrent()) {
            if (totalBytes <= 0L) {
                button.setText("下载暂停 percent: " + 0);
            } else {
                button.setText("下载暂停 percent: " + currBytes * 100 / totalBytes);
            }

            //下载暂停
            buttonHolder.textView.setText("下载暂停");
        }
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        //下载失败
        if (isCurrent()) {
            button.setText("重新下载");

            //下载失败
            buttonHolder.textView.setText("重新下载");
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        if (isCurrent()) {
            //安装完成
            button.setText("点击打开");

            //安装完成
            buttonHolder.textView.setText("点击打开");
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        //下载完成
        if (isCurrent()) {
            button.setText("点击安装");

            //下载完成
            buttonHolder.textView.setText("点击安装");
        }
    }

    // Only the listener currently registered for this holder may update it
    private boolean isCurrent() {
        // The comparison is by reference, so another listener instance, even an equal one, does
        // not count as current.
        return feedItem.listenerMap.get(buttonHolder) == this;
    }
}
