/*
 * Opens the phone-number check screen on any click. The clicked view is never looked at.
 */
package com.tormelin.circle;

import android.content.Intent;
import android.view.View;

class OpenCheckTelClickListener implements View.OnClickListener{

    final CircleActivity activity;
    
    OpenCheckTelClickListener(CircleActivity circleActivity) {
        activity = circleActivity;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CircleCheckTelActvity.class);
        activity.startActivity(intent);
    }
}
