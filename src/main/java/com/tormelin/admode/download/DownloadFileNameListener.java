package com.tormelin.admode.download;

import android.text.TextUtils;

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
        // Callbacks for task ids not in the shared map are ignored. The record's file name is the
        // path that the engine writes (plus ".temp"), so the server's name only fills an empty one;
        // FileRenameTask names the finished file from the engine's record of it.
        DownloadData downloadData = DownloadManagerService.downloadDataMap.get(taskId);
        if (downloadData != null && TextUtils.isEmpty(downloadData.getFileName())) {
            downloadData.setFileName(fileName);
        }
    }

    final DownloadManagerService service;
}
