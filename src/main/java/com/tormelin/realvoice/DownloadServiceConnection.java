/*
 * Once the bound download service is ready, stores its interface on the presenter and registers
 * the presenter's VoiceDownloadCallback, so download events reach the chapter list.
 */
package com.tormelin.realvoice;

import android.os.RemoteException;

import com.tormelin.changdulib.Logger;
import com.tormelin.download.ServiceConnectionHelper;

class DownloadServiceConnection extends ServiceConnectionHelper {
    final VoiceChapterPresenter owner;

    DownloadServiceConnection(VoiceChapterPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceReady() {
        super.onServiceReady();
        try {
            owner.downloadService = getService();
            owner.downloadService.registerCallback(owner.downloadListener);
        } catch (RemoteException e) {
            Logger.e(e);
        }
    }
}
