/*
 * Connects a client to the download service: on connection it wraps the binder as IDownloadService
 * and calls the onConnected hook, which subclasses override to start using getService.
 */
package com.tormelin.admode.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class DownloadServiceConnection implements ServiceConnection {

    public DownloadServiceConnection() {
    }

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // Before this runs getService returns null; a disconnect leaves the last proxy in place.
        service = IDownloadService.Stub.asInterface(ibinder);
        onConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname) {
    }

    public void onConnected() {
    }

    public final IDownloadService getService() {
        return service;
    }

    private IDownloadService service;
}
