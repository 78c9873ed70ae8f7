package com.tormelin.admode.download;

import android.app.Notification;

import com.tormelin.util.Utils;

import java.io.File;

class DownloadFinishListener extends DownloadFactory.DownloadCallback<Integer> {
    final DownApkService service;
    final String taskId;
    final String filePath;
    final String fileName;
    final String saveDir;

    DownloadFinishListener(DownApkService service, String filePath, String fileName, String saveDir, String taskId) {
        this.service = service;
        this.filePath = filePath;
        this.fileName = fileName;
        this.saveDir = saveDir;
        this.taskId = taskId;
    }
    @Override
    public void onSuccess(Integer result, String data) {
        final File tmpFile = new File(filePath);
        String saveName = fileName + service.fileSuffix;
        String savePath = saveDir + File.separator + saveName;
        tmpFile.renameTo(new File(savePath));
        Utils.installApk(service, savePath);
        service.notificationManager.cancel(taskId.hashCode());
        service.urlsInProgress.remove(taskId);
        if(service.progressListener != null)
            service.progressListener.onMessage(1, taskId);

        if (service.urlsInProgress.isEmpty()) {
            if(service.progressListener != null)
                service.progressListener.onFinished();
            service.stopSelf();
        }
    }

    @Override
    public void onError(int error, Exception e) {
        service.notificationManager.cancel(taskId.hashCode());
        service.urlsInProgress.remove(taskId);
    }

    @Override
    public void onStart(int progress) {
        super.onStart(progress);
        final Notification notification = service.buildProgressNotification(progress, fileName);
        final long time = System.currentTimeMillis();

        // throttle notification updates, but always show the finished state (1000)
        if (time - service.downloadedBytes >= service.progressMax || progress == 1000) {
            service.downloadedBytes = time;
            service.notificationManager.notify(taskId.hashCode(), notification);
        }
    }
}
