/*
 * Serves the download service's binder calls by acting on the list and task map held by
 * DownloadManagerService. Calls that name a task find it by URL, through findByUrl or a scan, and
 * the id argument is never read. Stopping a running task sets service.currentAction before the
 * engine's cancel, and DownloadStateListener reads that value when the engine reports the state
 * change. Client notifications go to the single registered DownloadClient and are skipped when
 * none is registered.
 */
package com.tormelin.admode.download;

import android.os.RemoteException;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.util.Utils;
import com.nd.net.download.DownloadEngine;

import java.io.File;

class DownloadServiceImpl extends IDownloadService.Stub {

    DownloadServiceImpl(DownloadManagerService service) {
        this.service = service;
    }

    /**
     * 判断该地址的任务是否在下载队列中
     *
     * @param url 任务地址
     * @return
     * @throws RemoteException
     */
    @Override
    public boolean isDownloading(String url) throws RemoteException {
        // Returns false when the list is null or holds no match; a match needs state 0, 1, 3 or 4
        // and an equal URL, and the scan stops at the first one.
        boolean isExist = false;
        if (service.downloadList != null) {
            for (int i = 0; i < service.downloadList.size(); i++) {
                if ((service.downloadList.get(i).getState() == 0 || service.downloadList.get(i).getState() == 4 || service.downloadList.get(i).getState() == 1 || service.downloadList.get(i).getState() == 3) && service.downloadList.get(i).getDownloadUrl().equals(url)) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    @Override
    public void registerCallback(DownloadClient callback) throws RemoteException {
        // Only one client is held: a later registration replaces the earlier one for every
        // callback the listeners send.
        service.downloadListener = callback;
    }

    /**
     * 暂停下载
     *
     * @param id
     * @param url
     * @throws RemoteException
     */
    @Override
    public void pauseDownload(int id, String url) throws RemoteException {
        // A URL that is not in the list makes this call do nothing.
        DownloadData downlodData = service.findByUrl(url, service.downloadList);
        if (downlodData != null) {
            //设置当前状态
            service.currentAction = 3;
            DownloadEngine.getInstance().cancel(downlodData.getId(), service.taskManager);
            downlodData.setState(1);
            if (service.downloadListener != null) {
                service.downloadListener.onPause(downlodData.getType(), downlodData.getDownloadUrl());
            }
            // With the map entry gone, later engine callbacks for this task id find no record and
            // are ignored by the progress, state and finish listeners.
            DownloadManagerService.downloadDataMap.remove(downlodData.getId());
            // A waiting download then gets the chance to start; this call passes a null listener,
            // while DownloadStateListener passes the registered one.
            service.resumePausedDownload(ApplicationInit.appContext, null, service.downloadList, service.taskManager);
        }
    }

    @Override
    public void restartDownload(int id, String url, String extra1, String extra2) throws RemoteException {
        DownloadData downloadData = service.findByUrl(url, service.downloadList);
        // Restart and resume both call startDownload with false as the last argument, against true
        // in addDownload; findByUrl gives null when the URL is unknown, and that null is passed
        // on.
        service.startDownload(ApplicationInit.appContext, service.downloadListener, service.downloadList, service.taskManager, downloadData, false);
    }

    /**
     * 继续下载
     *
     * @param id
     * @param url
     * @throws RemoteException
     */
    @Override
    public void resumeDownload(int id, String url) throws RemoteException {
        DownloadData downloadData = service.findByUrl(url, service.downloadList);
        // Does the same as restartDownload.
        service.startDownload(ApplicationInit.appContext, service.downloadListener, service.downloadList, service.taskManager, downloadData, false);
    }

    /**
     * 取消下载
     *
     * @param id
     * @param url
     * @throws RemoteException
     */
    @Override
    public void cancelDownload(int id, String url) throws RemoteException {
        DownloadData downloadData = service.findByUrl(url, service.downloadList);
        if (downloadData != null) {
            //正在下载时先停止任务,在状态回调中再删除
            if (downloadData.getState() == 0) {
                service.currentAction = 1;
                DownloadEngine.getInstance().cancel(downloadData.getId(), service.taskManager);
            } else {
                //否则直接删除任务和临时文件
                service.downloadList.remove(downloadData);
                // The partial file is the record's file name plus ".temp", the name the engine
                // writes to.
                File file = new File((new StringBuilder(String.valueOf(downloadData.getFileName()))).append(".temp").toString());
                file.delete();
                if (service.downloadListener != null) {
                    // The client is told through onStart, the same call used after a delete and
                    // after a finished download.
                    service.downloadListener.onStart(downloadData.getType(), downloadData.getDownloadUrl());
                }
            }
        }
    }

    /**
     * 删除任务
     *
     * @param id
     * @param url
     * @throws RemoteException
     */
    @Override
    public void deleteDownload(int id, String url) throws RemoteException {
        DownloadData downloadData = service.findByUrl(url, service.downloadList);
        if (downloadData != null) {
            //设置状态值,并停止当前任务.
            service.currentAction = 1;
            DownloadEngine.getInstance().cancel(downloadData.getId(), service.taskManager);
            // Unlike cancelDownload, the record leaves the map and the list at once instead of in
            // the state callback, so DownloadStateListener finds no record for this task.
            DownloadManagerService.downloadDataMap.remove(downloadData.getId());
            service.downloadList.remove(downloadData);
            File file = new File((new StringBuilder(String.valueOf(downloadData.getFileName()))).append(".temp").toString());
            file.delete();
            if (service.downloadListener != null) {
                service.downloadListener.onStart(downloadData.getType(), downloadData.getDownloadUrl());
            }
        }
    }

    @Override
    public void addDownload(IDownloadData data) throws RemoteException {
        // The list's lock makes the URL check and the add one step against other code that locks
        // the same list.
        synchronized (service.downloadList) {
            if (data != null) {
                // The cast needs the object to be a DownloadData; any other IDownloadData
                // implementation throws ClassCastException.
                DownloadData downloadData = (DownloadData) data;
                //是否已在下载列表中
                DownloadData existing = service.findByUrl(downloadData.getDownloadUrl(), service.downloadList);
                // The download URL is the lookup key. On a match the new data is started but not
                // added to the list again.
                if (existing != null) {
                    service.startDownload(ApplicationInit.appContext, service.downloadListener, service.downloadList, service.taskManager, downloadData, true);
                    return;
                }
                //如果当前文件路径为空标记文件路径
                if (TextUtils.isEmpty(downloadData.getFileName())) {
                    // An empty file name falls back to the file path, so the ".temp" name derived
                    // later is based on it.
                    downloadData.setFileName(downloadData.getFilePath());
                }
                downloadData.getState();
                // startDownload runs before the add, so the record is not yet in the list that
                // startDownload receives.
                service.startDownload(ApplicationInit.appContext, service.downloadListener, service.downloadList, service.taskManager, downloadData, true);
                service.downloadList.add(downloadData);
                // Status code 1 clears the game wizard flag when it is set; other codes leave the
                // flag alone.
                if (downloadData.getStatusCode() == 1 && Utils.isGameWizardShown()) {
                    Utils.setGameWizardShown(false);
                }
            }
        }
    }

    final DownloadManagerService service;
}
