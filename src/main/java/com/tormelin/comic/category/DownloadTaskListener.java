/*
 * Translates download-service callbacks into holder states through the presenter: waiting becomes
 * 6, started 2, paused 3, and both error and removal 4. Completion is counted per task id. Only
 * when every task of a chapter has completed does the holder move to 5; then, if the chapter's
 * path does not exist yet, the bundled zone.cfg asset is copied there. Progress, length,
 * byte-count and list-change events are ignored.
 */
package com.tormelin.comic.category;

import android.os.FileUtils;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.comic.download.ChapterDownloadHolder;
import com.tormelin.download.DownloadCallback;
import com.tormelin.storage.path.DownloadPathBuilder;
import com.tormelin.netprotocol.ProtocolData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class DownloadTaskListener implements DownloadCallback {

    final ComicCategoryPresenter presenter;

    DownloadTaskListener(ComicCategoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onProgress(int taskType, String bookId, int percent) throws RemoteException {

    }

    @Override
    public void onLengthReceived(int taskType, String bookId, long total) throws RemoteException {
    }

    @Override
    public void onBytesReceived(int taskType, String bookId, long current, long total)
            throws RemoteException {

    }

    @Override
    public void onWaiting(int taskType, String bookId) throws RemoteException {
        presenter.updateState(bookId, 6);
    }

    @Override
    public void onCompleted(int taskType, String bookId) throws RemoteException {
        // The bookId argument is the task id set in prepareDownloads.
        ChapterDownloadHolder holder = presenter.findHolder(bookId);
        if (holder == null) {
            return;
        }
        // Recorded even while the holder is busy, since only updateState checks busy.
        holder.completedIds.add(bookId);
        // every task of the chapter is done
        if (holder.completedIds.size() == holder.taskIds.size() && holder.taskIds.size() != 0) {
            // For example, with three task ids the third completion makes both sizes 3 and
            // requests state 5, which updateState still skips if the holder is busy.
            presenter.updateState(bookId, 5);

            DownloadPathBuilder builder = new DownloadPathBuilder();
            builder.setRootDir(((ComicCategoryContract.Model) presenter.getModel()).getDirectory());
            // Same path rule as startDownload: the chapter name resolved under the model's
            // directory.
            final String OUTPUT_PATH = builder.resolvePath(((ProtocolData.Response_117_PandaChapterInfoForBinary) holder.chapter).Name);
            File file = new File(OUTPUT_PATH);
            // copy the bundled zone.cfg to the chapter path if it is missing
            if (!file.exists()) {
                // Uses the view's context, so the view must still exist here; try-with-resources
                // closes the asset stream.
                try (InputStream in = ((ComicCategoryContract.View) presenter.getView()).getContext().getAssets().open("zone.cfg")) {
                    FileUtils.copyToFile(in, file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(int taskType, String bookId) throws RemoteException {
        // Removal is shown with the same state as an error.
        presenter.updateState(bookId, 4);
    }

    @Override
    public void onRemoved(int taskType, String bookId) throws RemoteException {
        presenter.updateState(bookId, 4);
    }

    @Override
    public void onStarted(int taskType, String bookId) throws RemoteException {
        presenter.updateState(bookId, 2);
    }

    @Override
    public void onPaused(int taskType, String bookId) throws RemoteException {
        presenter.updateState(bookId, 3);
    }

    @Override
    public void onListChanged() throws RemoteException {
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
