/*
 * Connects the bound download service to the presenter. When the service is ready it is stored on
 * the presenter, and the presenter's listener is registered for task callbacks.
 */
package com.tormelin.comic.category;

import android.os.RemoteException;

import com.tormelin.changdulib.LogUtil;
import com.tormelin.download.ServiceConnectionHelper;

class DownloadServiceConnection extends ServiceConnectionHelper {

    final ComicCategoryPresenter presenter;

    DownloadServiceConnection(ComicCategoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onServiceReady() {
        super.onServiceReady();
        try {
            presenter.downloadService = getService();
            // If registration fails, the service stays stored on the presenter but no callbacks
            // are registered.
            presenter.downloadService.registerCallback(presenter.downloadListener);
        } catch (RemoteException e) {
            LogUtil.e(e);
        }
    }
}
