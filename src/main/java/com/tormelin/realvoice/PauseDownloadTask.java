/*
 * Off the UI thread, asks the download service to start the type 19 task for the chapter's
 * downloadKey. The presenter runs it when a paused chapter (state 4) is tapped, and marks that
 * chapter as waiting.
 */
package com.tormelin.realvoice;

import android.os.AsyncTask;
import android.os.RemoteException;

class PauseDownloadTask extends AsyncTask<Object, Object, Object> {
    final VoiceChapterPresenter owner;
    final VoiceChapterItem chapter;

    PauseDownloadTask(VoiceChapterPresenter owner, VoiceChapterItem chapter) {
        this.owner = owner;
        this.chapter = chapter;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            owner.downloadService.startTask(19, chapter.downloadKey, "", "");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }
}
