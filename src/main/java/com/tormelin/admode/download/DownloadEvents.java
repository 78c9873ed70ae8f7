package com.tormelin.admode.download;

import com.nd.net.http.TransferHandler;

/**
 * Optional hooks of DefaultDownloader's callback downloads: onStart when the body is complete,
 * onProgress with the percent done, onResume on an error, onCancel when the transfer is cancelled.
 */
public interface DownloadEvents {
    void onStart();

    void onProgress(int progress);

    void onResume();

    void onCancel();

    /** Hands over the task id and handler of a started transfer. */
    void onError(int taskId, TransferHandler handler);
}
