/*
 * Once the download service connection is ready, stores the service on the activity and registers
 * the activity's downloadCallback with it; a RemoteException during registration is logged, with
 * downloadService already assigned.
 */
package com.tormelin.bookshelf;

import android.os.RemoteException;

import com.tormelin.changdulib.Logger;
import com.tormelin.download.ServiceConnectionHelper;

class BookShelfServiceConnector extends ServiceConnectionHelper {

    final BookShelfActivity activity;

    BookShelfServiceConnector(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceReady() {
        super.onServiceReady();
        try {
            activity.downloadService = getService();
            activity.downloadService.registerCallback(activity.downloadCallback);
        } catch (RemoteException e) {
            Logger.e(e);
        }
    }
}
