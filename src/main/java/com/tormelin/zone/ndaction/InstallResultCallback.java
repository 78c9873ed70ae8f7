/*
 * Receives a Boolean answer. Only a non-null true runs a new DownloadNdAction, attached to the
 * owner's current activity and given the same action params. False, null or a missing activity
 * ends silently. attach comes before run so the action already has its activity when it starts.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;

import com.tormelin.changdulib.parser.ndb.ResultCallback;

class InstallResultCallback extends ResultCallback<Boolean>
{

    final InstallSoftNdAction owner;
    final NdAction.ActionParams callback;

    InstallResultCallback(InstallSoftNdAction owner, NdAction.ActionParams params)
    {
        super();
        this.owner = owner;
        callback = params;
    }

    @Override
    public void onResult(Boolean confirmed)
    {
        if(confirmed != null && confirmed.booleanValue())
        {
            Activity activity = owner.getActivity();
            if(activity != null)
            {
                // The install runs as a download of the action's package.
                NdAction ndAction = new DownloadNdAction();
                ndAction.attach(activity);
                ndAction.run(callback);
            }
        }
    }
}
