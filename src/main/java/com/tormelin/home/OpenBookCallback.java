/*
 * Handles the reply to a book request (protocol 8004). On success it either dispatches the book's
 * readOnlineHref to NdActionExecutor, which opens it, or starts a BookDownloadTask to cache it
 * under a storage root. Failed replies and pull errors are only logged.
 */
package com.tormelin.home;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.changdulib.LogUtil;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;

final class OpenBookCallback implements DataPullListener {
    final boolean openReader;

    final Activity activity;

    OpenBookCallback(boolean openReader, Activity activity) {
        super();
        this.openReader = openReader;
        this.activity = activity;
    }

    @Override
    public void onPulled(int code, Object data, DataPullover.PullResult result) {
        handleBookResponse(code, (ProtocolData.Response_8004_Book) data, result);
    }

    public void handleBookResponse(int code, ProtocolData.Response_8004_Book data, DataPullover.PullResult result) {
        if (null != data && 10000 == data.resultState) {
            String path;
            path = StoragePaths.getRootPath();
            // An empty root is left empty, which skips the download below. Otherwise the path
            // becomes the primary root if the root equals it, else the secondary root.
            if (!TextUtils.isEmpty(path)) {
                if (path.equals(StoragePaths.getPrimaryRoot())) {
                    path = StoragePaths.getPrimaryRoot();
                } else {
                    path = StoragePaths.getSecondaryRoot();
                }
            }
            if (openReader) {
                // A null or finishing activity is skipped, so no action is dispatched on a closing
                // screen.
                if (null != activity && !activity.isFinishing()) {
                    NdActionExecutor.createNdActionExecutor(activity).dispatch(data.readOnlineHref,
                            true);
                }
            } else if (!TextUtils.isEmpty(path)) {
                // The task runs on the shared thread pool, so it does not queue behind other
                // AsyncTasks on the serial executor.
                new BookDownloadTask(this, path, data).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            // Logs "null" when the reply is missing, otherwise the resultState that was not 10000.
            android.util.Log.e("hasOpened", (new StringBuilder())
                    .append("pullNdData 8004 onPulled resultState:")
                    .append(null == data ? "null" : String.valueOf(data.resultState))
                    .toString());
        }
    }

    @Override
    public void onError(int code, int error, DataPullover.PullResult result) {
        LogUtil.logError(error);
    }
}
