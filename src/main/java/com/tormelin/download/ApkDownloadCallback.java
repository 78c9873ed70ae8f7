package com.tormelin.download;

import com.tormelin.admode.download.DownApkService;

import java.io.File;

class ApkDownloadCallback extends DownloadFactory.ResultCallback<Integer> {
    final DownApkService service;
    final String sourcePath;
    final String targetDir;
    final String targetName;

    ApkDownloadCallback(DownApkService service, String sourcePath, String targetDir, String targetName) {
        super();
        this.service = service;
        this.sourcePath = sourcePath;
        this.targetDir = targetDir;
        this.targetName = targetName;
    }

    @Override
    public void onSuccess(Integer data, String flag) {
        // Moves the finished file to targetDir/targetName, then stops the service.
        File obbFile = new File(sourcePath);
        obbFile.renameTo(new File(targetDir + File.separator + targetName));
        service.stopSelf();
    }

    /**
     * Errors do nothing here; stopSelf is only called on success.
     */
    @Override
    public void onError(int errorCode, Exception e) {

    }
}
