/*
 * Opens SignActivity from the current activity and reports 0 even when no activity is available
 * and nothing is started.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.sign.SignActivity;

public class ToCoinSignNdAction extends NdAction {
    @Override
    protected int execute(ActionParams params, NdActionHandler handler, boolean inputpwd) {
        return executeWithView(null, params, handler);
    }

    @Override
    protected int executeWithView(WebView v, ActionParams params, NdActionHandler handler) {
        // Unlike most actions here, params is neither checked nor read.
        if(getActivity() != null){
            getActivity().startActivity(new Intent(getActivity(), SignActivity.class));
        }
        return 0;
    }

    @Override
    public String getActionName() {
        return "jumptocoinsign";
    }
}
