package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.changdulib.parser.ndb.ResultCallback;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

/**
 * The answer to the autoupgrade action's question whether to log in: a yes opens the login screen,
 * where the account the app made up by itself gives way to the user's own.
 */
class UpgradeCallback extends ResultCallback<Boolean>
{

    final AutoUpGradeNdAction owner;

    UpgradeCallback(AutoUpGradeNdAction autoUpGradeNdAction)
    {
        super();
        owner = autoUpGradeNdAction;
    }

    /**
     * Only an explicit true with a live activity opens the screen.
     */
    @Override
    public void onResult(Boolean result)
    {
        Activity activity = owner.getActivity();
        if (result != null && result.booleanValue() && activity != null)
        {
            activity.startActivity(new Intent(activity, UserLoginActivity.class));
        }
    }
}
