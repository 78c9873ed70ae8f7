/*
 * Used by DownloadOpenClickListener: when the download service is ready, it registers that
 * listener's downloadData with it. Any RemoteException is logged and dropped.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.changdulib.Logger;
import android.os.RemoteException;

import com.tormelin.changdulib.LogUtil;
import com.tormelin.download.ServiceConnectionHelper;

class DownloadServiceCallback extends ServiceConnectionHelper
{

    final DownloadOpenClickListener owner;

    DownloadServiceCallback(DownloadOpenClickListener owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onServiceReady()
    {
        try
        {
            getService().registerListener(owner.downloadData);
            return;
        }
        catch(RemoteException e)
        {
            Logger.e(e);
        }
    }
}
