/*
 * Receives download service callbacks and mirrors them onto the activity's downloadingList and
 * shelf page. Start, completion, pause and waiting each write a fixed state code into the matching
 * DownloadData through updateDownloadState. Progress writes a scaled value into the entry's retry
 * count and redraws the item with both values. A list change reloads the shelf, and a removal
 * drops the pending-progress entry and posts the rest to the UI thread; these two lock on
 * shelfPagerAdapter.
 */
package com.tormelin.bookshelf;

import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.download.DownloadCallback;
import com.tormelin.download.DownloadData;

class BookShelfDownloadListener implements DownloadCallback {
    final BookShelfActivity activity;

    BookShelfDownloadListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onListChanged() throws RemoteException {
        if (activity.atRootLevel) {
            // atRootLevel is checked again under the lock because it may have changed while
            // waiting for shelfPagerAdapter, which onRemoved also locks.
            synchronized (activity.shelfPagerAdapter) {
                if (activity.isEnable() && activity.atRootLevel) {
                    activity.reloadBookshelfItems();
                    activity.refreshCurrentPage();
                }
            }
        }
    }

    @Override
    public void onLengthReceived(int type, String packName, long progress)
            throws RemoteException {

    }

    @Override
    public void onPaused(int type, String packName) throws RemoteException {
        updateDownloadState(type, packName, 3);
    }

    @Override
    public void onError(int type, String packName) throws RemoteException {

    }

    /**
     * Stores the state code in the entry's file-size field, which onProgress later reads back as
     * the state. Every entry matching both type and packName is updated, and the page is redrawn
     * only at root level and only when indexOfBookPath finds the path.
     */
    public void updateDownloadState(int type, String packName, int state) {
        if (activity.hasOpenBookShelf() && activity.downloadingList != null) {
            int size = activity.downloadingList.size();
            for (int i = 0; i < size; i++) {
                DownloadData data = activity.downloadingList.get(i);
                if (data.getType() == type
                        && data.getPackName().equals(packName)) {
                    data.setFileSize(state);
                    int position = activity.indexOfBookPath(packName);
                    if (activity.atRootLevel && position != -1) {
                        activity.loadBookshelfPageDownloads(position, state,
                                data.getRetryCount());
                    }
                }
            }
        }
    }

    @Override
    public void onWaiting(int type, String packName) throws RemoteException {
        updateDownloadState(type, packName, 5);
    }

    @Override
    public void onBytesReceived(int type, String packName, long progress, long flag)
            throws RemoteException {
    }

    @Override
    public void onRemoved(int type, String packName) throws RemoteException {
        synchronized (activity.shelfPagerAdapter) {
            if (activity.pendingUpdateMap != null
                    && !activity.pendingUpdateMap.isEmpty()
                    && activity.pendingUpdateMap.containsKey(packName))
                activity.pendingUpdateMap.remove(packName);
            // The progress entry is dropped under the same lock that guards list reloads, while
            // the visible cleanup runs later on the UI thread through runOnUiThread.
            activity.runOnUiThread(new DownloadRemovalTask(this, type,
                    packName));
        }

    }

    @Override
    public void onProgress(int type, String packName, int progress) throws RemoteException {
        if (activity.pendingUpdateMap != null) {
            // Progress is divided by ten and truncated, e.g. 457 becomes 45; the map is updated
            // even when the shelf is not at root level or not open.
            activity.pendingUpdateMap.put(packName, (int) (progress / 10f));
        }

        if (!activity.atRootLevel)
            return;
        if (!activity.hasOpenBookShelf())
            return;
        if (activity.downloadingList == null)
            return;
        int retry = (int) (progress / 10f);
        int size = activity.downloadingList.size();
        // Stays 0 when no entry matches, so the redraw then receives state 0.
        int position = 0;
        for (int i = 0; i < size; i++) {
            if (activity.downloadingList.get(i).getType() == type
                    && activity.downloadingList.get(i).getPackName().equals(packName)) {
                DownloadData data = activity.downloadingList.get(i);
                data.setRetryCount(retry);
                // Reads back the state code that updateDownloadState stored in the file-size
                // field.
                position = data.getFileSize();
                break;
            }
        }
        int i = activity.indexOfBookPath(packName);
        if (i != -1) {
            activity.loadBookshelfPageDownloads(i, position, retry);
        }

    }

    @Override
    public void onStarted(int type, String packName) throws RemoteException {
        updateDownloadState(type, packName, 1);
    }

    @Override
    public void onCompleted(int type, String packName) throws RemoteException {
        updateDownloadState(type, packName, 0);
    }
}
