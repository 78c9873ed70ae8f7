/*
 * Hands an engine error for a task to DownloadManagerService.onDownloadFailed together with the
 * record looked up by task id; the exception itself is not passed on.
 */
package com.tormelin.admode.download;

import com.nd.download.core.DownloadCallbacks.OnErrorListener;

class DownloadErrorListener2 implements OnErrorListener {

    DownloadErrorListener2(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onError(int taskId, int statusCode, Exception exception) {
        // The record is null when the id is not in the map, and it is passed on as null.
        DownloadData downloadData = DownloadManagerService.downloadDataMap.get(taskId);
        service.onDownloadFailed(downloadData, statusCode, taskId);
    }

    final DownloadManagerService service;
}
