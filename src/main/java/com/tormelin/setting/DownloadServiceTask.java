/*
 * Once the download-service connection is ready, stores the service on the typeface activity and
 * registers the activity's download callback with it. A RemoteException is only logged.
 */
package com.tormelin.setting;

import android.os.RemoteException;

import com.tormelin.changdulib.Logger;
import com.tormelin.download.ServiceConnectionHelper;

class DownloadServiceTask extends ServiceConnectionHelper {
    final TypefaceActivity activity;

    DownloadServiceTask(TypefaceActivity activity) {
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
