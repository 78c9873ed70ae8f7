/*
 * Maps download-service events onto the presenter's chapter list. Each event looks for the first
 * chapter whose downloadKey equals packName (startDownload set the pack name from that same key),
 * updates its state, and asks the activity to redraw that one row through notifyChapterUpdate.
 * Events are ignored once release has nulled the activity, or while no chapter list exists yet. A
 * list change reruns the full state scan instead.
 */
package com.tormelin.realvoice;

import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.download.DownloadCallback;

class VoiceDownloadCallback implements DownloadCallback {
    final VoiceChapterPresenter owner;

    VoiceDownloadCallback(VoiceChapterPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted(int type, String packName)
            throws RemoteException {

        if (owner.activity == null || owner.chapters == null)
            return;

        for (VoiceChapterItem chapter : owner.chapters) {
            if (packName.equals(chapter.downloadKey)) {
                chapter.state = 5;
                owner.notifyChapterUpdate(chapter);
                break;
            }
        }

    }

    @Override
    public IBinder asBinder() {
        return null;
    }


    @Override
    public void onPaused(int type, String packName)
            throws RemoteException {
        if (owner.activity == null || owner.chapters == null)
            return;

        for (VoiceChapterItem chapter : owner.chapters) {
            if (packName.equals(chapter.downloadKey)) {
                chapter.state = 4;

                owner.notifyChapterUpdate(chapter);
                break;
            }
        }
    }

    /**
     * Byte counts, length and removal events leave the chapter list unchanged.
     */
    @Override
    public void onBytesReceived(int type, String packName, long current,
                              long total) throws RemoteException {
    }

    @Override
    public void onLengthReceived(int type, String packName, long speed)
            throws RemoteException {

    }

    @Override
    public void onProgress(int type, String packName, int percentage)
            throws RemoteException {

        if (owner.activity == null || owner.chapters == null)
            return;

        for (VoiceChapterItem chapter : owner.chapters) {
            // paused chapters ignore late progress events
            if (packName.equals(chapter.downloadKey) && chapter.state != 4) {
                // Progress is kept in tenths: a percentage of 75 becomes 7 by integer division.
                // Any progress event moves the chapter to state 2 (downloading).
                chapter.progress = percentage / 10;
                chapter.state = 2;
                owner.notifyChapterUpdate(chapter);
                break;
            }
        }
    }

    @Override
    public void onListChanged() throws RemoteException {
        if (owner.activity == null || owner.chapters == null)
            return;

        // Rebuilds the state of every chapter from the download database and local files;
        // owner.new is needed because ChapterStateTask is an inner class of the presenter.
        owner.new ChapterStateTask(owner.activity, owner.chapters).execute();
    }

    @Override
    public void onStarted(int type, String packName)
            throws RemoteException {

        if (owner.activity == null || owner.chapters == null)
            return;

        for (VoiceChapterItem chapter : owner.chapters) {
            if (packName.equals(chapter.downloadKey)) {
                chapter.state = 2;
                owner.notifyChapterUpdate(chapter);
                break;
            }
        }
    }

    @Override
    public void onRemoved(int type, String packName) throws RemoteException {
    }

    @Override
    public void onError(int type, String packName)
            throws RemoteException {
        if (owner.activity == null || owner.chapters == null)
            return;

        for (VoiceChapterItem chapter : owner.chapters) {
            if (packName.equals(chapter.downloadKey)) {
                // A failed download shows as paused (state 4), so tapping it again goes through
                // the presenter's state-4 branch.
                chapter.state = 4;
                owner.notifyChapterUpdate(chapter);
                break;
            }
        }
    }

    @Override
    public void onWaiting(int type, String packName)
            throws RemoteException {
        if (owner.activity == null || owner.chapters == null)
            return;

        for (VoiceChapterItem chapter : owner.chapters) {
            if (packName.equals(chapter.downloadKey)) {
                // State 3 marks the chapter as waiting.
                chapter.state = 3;
                owner.notifyChapterUpdate(chapter);
                break;
            }
        }
    }
}
