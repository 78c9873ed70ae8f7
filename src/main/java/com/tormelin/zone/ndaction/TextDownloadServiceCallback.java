/*
 * Used by TextDownloadOpenClickListener: when the download service becomes ready, it registers
 * that listener's downloadData with it. A RemoteException is logged, and the data stays
 * unregistered.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.changdulib.Logger;
import android.os.RemoteException;

import com.tormelin.changdulib.LogUtil;
import com.tormelin.download.ServiceConnectionHelper;

class TextDownloadServiceCallback extends ServiceConnectionHelper
{

    final TextDownloadOpenClickListener owner;

    TextDownloadServiceCallback(TextDownloadOpenClickListener owner)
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
