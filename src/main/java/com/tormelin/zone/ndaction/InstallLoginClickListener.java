/*
 * Dismisses the dialog and starts UserLoginActivity for a result from the activity given at
 * construction. The result comes back to that activity's onActivityResult under request code
 * 59768.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.tormelin.zone.sessionmanage.UserLoginActivity;

class InstallLoginClickListener
  implements android.content.DialogInterface.OnClickListener
{

    final InstallSoftNdAction owner;
    final Activity activity;

    InstallLoginClickListener(InstallSoftNdAction owner, Activity activity)
    {
        super();
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        Intent intent = new Intent(activity, UserLoginActivity.class);
        activity.startActivityForResult(intent, 59768);
    }
}
