package com.tormelin.admode.download;

import com.nd.download.core.DownloadCallbacks.OnFileNameListener;

/**
 * 下载文件名监听器
 */
class DownloadFileNameListener implements OnFileNameListener {

    DownloadFileNameListener(DownloadManagerService service) {
        this.service = service;
    }

    /**
     * 下载文件名回调
     * @param taskId
     * @param fileName
     */
    @Override
    public void onFileName(int taskId, String fileName) {
        // Callbacks for task ids not in the shared map are ignored. A known task only gets the
        // name recorded here.
        DownloadData downloadData = DownloadManagerService.downloadDataMap.get(taskId);
        if (downloadData != null) {
            downloadData.setFileName(fileName);
        }
    }

    final DownloadManagerService service;
}
