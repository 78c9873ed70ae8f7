package com.tormelin.admode.download;

import com.nd.download.core.DownloadCallbacks.OnBytesProgressListener;

class DownloadByteProgressListener implements OnBytesProgressListener {

    DownloadByteProgressListener(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onBytesProgress(int taskId, long currentBytes, long totalBytes) {
        DownloadData downloadData = DownloadManagerService.downloadDataMap.get(taskId);
        if (downloadData != null) {
            // Sizes are stored on the data as decimal strings, e.g. 1048576 bytes becomes
            // "1048576", before the client is told.
            downloadData.setCurrentSize(Long.toString(currentBytes));
            downloadData.setTotalSize(Long.toString(totalBytes));
            if (service.downloadListener != null) {
                // Client exceptions are swallowed so they do not propagate back into the engine
                // callback.
                try {
                    service.downloadListener.onProgressTotal(downloadData.getName(), downloadData.getKey(), currentBytes, totalBytes);
                } catch (Exception exception) {
                }
            }
        }
    }

    final DownloadManagerService service;
}
