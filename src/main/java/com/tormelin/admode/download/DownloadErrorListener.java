package com.tormelin.admode.download;

import com.nd.net.download.DownloadEngine;

class DownloadErrorListener implements DownloadEngine.ErrorListener {
    final DownloadManagerService service;

    DownloadErrorListener(DownloadManagerService def){
        this.service = def;
    }

    @Override
    public void onError(int id, int statusCode) {
        // only HTTP 4xx and 5xx responses count as failures
        int codeClass = statusCode / 100;
        if (codeClass == 4 || codeClass == 5) {
            DownloadData downloadData = DownloadManagerService.downloadDataMap.get(id);
            service.onDownloadFailed(downloadData, 5, id);
        }
    }

    public void onErrorWithMessage(int id, int statusCode, String message) {
        int codeClass = statusCode / 100;
        if (codeClass == 4 || codeClass == 5) {
            DownloadData downloadData = DownloadManagerService.downloadDataMap.get(id);
            service.onDownloadFailed(downloadData, 5, id);
        }
    }
}
