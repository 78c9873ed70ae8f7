/*
 * Off the UI thread, cancels the type 19 download-service task for the chapter's downloadKey. The
 * presenter runs it when a downloading chapter (state 2) is tapped, and marks that chapter as
 * paused.
 */
package com.tormelin.realvoice;

import android.os.AsyncTask;
import android.os.RemoteException;

class StopDownloadTask extends AsyncTask<Object, Object, Object> {
    final VoiceChapterPresenter owner;
    final VoiceChapterItem chapter;

    StopDownloadTask(VoiceChapterPresenter owner, VoiceChapterItem chapter) {
        this.owner = owner;
        this.chapter = chapter;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            owner.downloadService.cancelTask(19,
                    chapter.downloadKey);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }
}
