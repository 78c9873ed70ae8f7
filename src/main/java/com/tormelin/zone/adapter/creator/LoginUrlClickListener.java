/*
 * Click handler for the login link in HeroStyleCreator's prompt: it starts UserLoginActivity for a
 * result from the stored context.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tormelin.zone.personal.SimpleUrlSpan;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

class LoginUrlClickListener implements SimpleUrlSpan.OnUrlClickListener
{
    final HeroStyleCreator creator;
    final Context context;

    LoginUrlClickListener(HeroStyleCreator creator, Context context)
    {
        this.creator = creator;
        this.context = context;
    }

    @Override
    public void onClick(String url, View view)
    {
        // startActivityForResult is an Activity method, so with any other Context, or null, the
        // click does nothing.
        if (null != context && context instanceof Activity)
        {
            Activity activity = (Activity) context;
            Intent intent = new Intent(activity, UserLoginActivity.class);
            activity.startActivityForResult(intent, 59768);
        }
    }
}
