package com.tormelin.admode.download;

/**
 * Optional hooks of DefaultDownloader's callback downloads: onStart when the body is complete,
 * onProgress with the percent done, onResume on an error, onCancel when the transfer is cancelled.
 */
public interface DownloadEvents {
    void onStart();

    void onProgress(int progress);

    void onResume();

    void onCancel();
}
