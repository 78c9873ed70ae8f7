/*
 * Routes the engine's finish callback: status 0 starts a FileRenameTask that settles the file's
 * name on a background thread, and any other status goes to the service's failure handling.
 */
package com.tormelin.admode.download;

import com.nd.download.core.DownloadCallbacks.OnFinishListener;
import com.nd.net.download.DownloadEngine;

/**
 * 下载完成监听器
 */
class DownloadFinishListener2 implements OnFinishListener {

    DownloadFinishListener2(DownloadManagerService service) {
        this.service = service;
    }

    /**
     * 当下载完成时调用，并对下载完成
     * 的文件进行重命名等操作
     * @param taskId
     * @param statusCode
     */
    @Override
    public void onFinish(int taskId, int statusCode) {
        DownloadData downloadData = DownloadManagerService.downloadDataMap.get(taskId);

        if (downloadData != null) {
            if (statusCode == 0) {
                new FileRenameTask(this, downloadData, taskId).execute(new String[0]);
            } else {
                service.onDownloadFailed(downloadData, statusCode, taskId);
            }
        }
        // The engine's task is removed for every finished id, including ids that have no record in
        // the map.
        DownloadEngine.getInstance().removeTask(taskId);

    }

    final DownloadManagerService service;
}
