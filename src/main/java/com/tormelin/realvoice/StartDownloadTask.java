/*
 * Off the UI thread, registers a prepared DownloadData with the download service. startDownload
 * runs it only when the target file does not exist yet. owner.downloadService must already have
 * been set by DownloadServiceConnection.
 */
package com.tormelin.realvoice;

import android.os.AsyncTask;
import android.os.RemoteException;

import com.tormelin.download.DownloadData;

class StartDownloadTask extends AsyncTask<Object, Object, Object> {
    final VoiceChapterPresenter owner;
    final DownloadData downloadData;

    StartDownloadTask(VoiceChapterPresenter owner, DownloadData downloadData) {
        this.owner = owner;
        this.downloadData = downloadData;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            owner.downloadService.registerListener(downloadData);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }
}
