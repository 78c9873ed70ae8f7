/*
 * Runnable that binds DownloadManagerService with BIND_AUTO_CREATE through ServiceBindHelper,
 * using the application context and downloadServiceConn, and stores the returned flag in
 * serviceBound; any Throwable is logged and leaves serviceBound unchanged.
 */
package com.tormelin.bookshelf;

import android.content.Context;

import com.tormelin.changdulib.Logger;
import com.tormelin.common.ServiceBindHelper;
import com.tormelin.download.DownloadManagerService;

class BookShelfServiceBinder implements Runnable {

    final BookShelfActivity activity;

    BookShelfServiceBinder(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.serviceBound = ServiceBindHelper.getInstance().bindService(activity.getApplicationContext(),
                    DownloadManagerService.class, null,
                    activity.downloadServiceConn, Context.BIND_AUTO_CREATE,
                    true);
        } catch (Throwable tr) {
            Logger.e(tr);
        }
    }
}
