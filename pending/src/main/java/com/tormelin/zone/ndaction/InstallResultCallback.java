package com.tormelin.zone.ndaction;

import android.app.Activity;

import com.tormelin.changdulib.parser.ndb.ResultCallback;
import com.tormelin.download.DownloadManager;

class InstallResultCallback extends ResultCallback<Boolean>
{

    final InstallSoftNdAction owner;
    final NdAction.ActionParams callback;

    InstallResultCallback(InstallSoftNdAction installsoftndaction, NdAction.ActionParams actionparams)
    {
        super();
        owner = installsoftndaction;
        callback = actionparams;
    }

    /**
     * The download starts only for an explicit true with a live activity. Null, false or no
     * activity does nothing.
     */
    @Override
    public void onCallback(Boolean boolean1)
    {
        if(boolean1 != null && boolean1.booleanValue())
        {
            Activity activity = owner.getActivity();
            if(activity != null)
                DownloadManager.download(activity, callback, false);
        }
    }
}
