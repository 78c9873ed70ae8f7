/*
 * Opens the sign-rule link that SignInfoCallback stores as the tag of signRulesView; while that
 * tag is null, a click does nothing.
 */
package com.tormelin.sign;

import android.view.View;

class SignActionClickListener implements View.OnClickListener {
    
    final SignActivity activity;

    SignActionClickListener(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.signRulesView.getTag() != null) {
            String url = (String)activity.signRulesView.getTag();
            activity.executeNdAction(url);
        }
        
    }

}
