/*
 * A process-wide holder for one download's state: the DownloadData plus downloading, paused,
 * finished and cancelled flags, all starting false, and an auto-download flag that starts true.
 * The flags are separate booleans with plain getters and setters, so setting one never changes
 * another. For example, setFinished(true) leaves downloading as it was, and each caller must
 * update every flag it relies on.
 */
package com.tormelin.zone;

import com.tormelin.download.DownloadData;

public class ZoneDownloadState {
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static ZoneDownloadState instance;

    /**
     * 是否正在下载
     */
    private boolean downloading = false;

    /**
     * 下载数据
     */
    private DownloadData downloadData;

    /**
     * 是否是暂停状态
     */
    private boolean paused = false;

    /**
     * 是否处于自动下载中
     */
    private boolean autoDownload = true;

    /**
     * 是否下载完成了
     */
    private boolean finished = false;

    /**
     * 下载是否取消了
     */
    private boolean cancelled = false;

    /**
     * 私有化构造函数
     */
    private ZoneDownloadState() {
    }

    /**
     * The first check skips the lock once the instance exists. The second check, made under the
     * class lock, stops two threads that both saw null from each creating an instance.
     */
    public static ZoneDownloadState getInstance() {
        if (instance == null) {
            synchronized (ZoneDownloadState.class) {
                if (instance == null)
                    instance = new ZoneDownloadState();
            }
        }
        return instance;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public DownloadData getDownloadData() {
        return downloadData;
    }

    public void setDownloadData(DownloadData downloadData) {
        this.downloadData = downloadData;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
