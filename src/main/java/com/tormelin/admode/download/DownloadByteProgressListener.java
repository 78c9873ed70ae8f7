/*
 * Copies the engine's byte counts for a task into the record that DownloadManagerService keeps by
 * task id, then forwards them to the registered client; tasks without a record are ignored.
 */
package com.tormelin.admode.download;

import com.nd.download.core.DownloadCallbacks.OnBytesProgressListener;

class DownloadByteProgressListener implements OnBytesProgressListener {

    DownloadByteProgressListener(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onBytesProgress(int taskId, long currentBytes, long totalBytes) {
        // Byte counts for a task id that has left the map, for example after a pause or delete,
        // are dropped here.
        DownloadData downloadData = DownloadManagerService.downloadDataMap.get(taskId);
        if (downloadData != null) {
            // The record keeps the bytes received and the file's size before the client is told.
            downloadData.setProgress((int) currentBytes);
            downloadData.setTotalSize((int) totalBytes);
            if (service.downloadListener != null) {
                // Exceptions thrown by the client are swallowed so they never reach the engine's
                // callback.
                try {
                    service.downloadListener.onProgressTotal(downloadData.getType(), downloadData.getDownloadUrl(), currentBytes, totalBytes);
                } catch (Exception exception) {
                }
            }
        }
    }

    final DownloadManagerService service;
}
