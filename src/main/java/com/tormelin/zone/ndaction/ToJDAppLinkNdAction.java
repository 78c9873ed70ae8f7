/*
 * Passes the action's parameter to JdAppLinkHelper.openLink and reports 0 only when that call
 * returns true, and -1 otherwise.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.changdulib.Logger;
import com.tormelin.jd.link.JdAppLinkHelper;

public class ToJDAppLinkNdAction extends NdAction {

    @Override
    protected int execute(ActionParams params, NdActionHandler handler, boolean inputpwd) {
        // The given handler is passed through, though executeWithView does not use it.
        return executeWithView(null, params, handler);
    }

    @Override
    protected int executeWithView(WebView v, ActionParams params, NdActionHandler handler) {
        Logger.e(params);
        int result = -1;
        String url = params.getParameter();

        if (JdAppLinkHelper.getInstance().openLink(getActivity(), url)) {
            result = 0;
        }
        return result;
    }

    @Override
    public String getActionName() {
        return "jdapplink";
    }
}
