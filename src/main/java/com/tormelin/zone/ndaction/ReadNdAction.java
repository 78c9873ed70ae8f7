/*
 * Handles the "read" action by running only the base web-result processing and always reporting 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

public class ReadNdAction extends NdAction {

    @Override
    protected int processWebResult(WebView view, ActionParams param,
                                        NdActionHandler handler) {
        super.processWebResult(view, param, handler);
        return 0;
    }

    @Override
    public String getActionName() {
        return "read";
    }

}
