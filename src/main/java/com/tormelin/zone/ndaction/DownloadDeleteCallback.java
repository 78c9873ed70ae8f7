/*
 * Once the download service connection is ready, registers the DownloadData given at construction
 * as a listener on that service. A RemoteException from the call is logged and swallowed, so the
 * registration silently does not happen.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.changdulib.Logger;
import android.os.RemoteException;

import com.tormelin.changdulib.LogUtil;
import com.tormelin.download.DownloadData;
import com.tormelin.download.ServiceConnectionHelper;

class DownloadDeleteCallback extends ServiceConnectionHelper
{

    final DownloadNdAction owner;
    final DownloadData downloadData;

    DownloadDeleteCallback(DownloadNdAction owner, DownloadData downloadData)
    {
        super();
        this.owner = owner;
        this.downloadData = downloadData;
    }

    @Override
    public void onServiceReady()
    {
        try
        {
            getService().registerListener(downloadData);
            return;
        }
        catch(RemoteException e)
        {
            Logger.e(e);
        }
    }
}
