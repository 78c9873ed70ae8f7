/*
 * Starts CodeCheckActivity for a result with an empty "code" extra, after checking only that the
 * action URL is not empty.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.CodeCheckActivity;

public class ToCodeCheckAction extends NdAction {
    @Override
    protected int execute(ActionParams params, NdActionHandler handler, boolean inputpwd) {
        return executeWithView(null, params, null);
    }

    @Override
    protected int executeWithView(WebView v, ActionParams params, NdActionHandler handler) {
        super.executeWithView(v, params, handler);

        if (params == null) {
            return -1;
        }
        String key = params.getActionUrl();
        // The action URL is not passed on; besides a non-null params, its presence is the only
        // condition.
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        Intent intent = new Intent(getActivity(), CodeCheckActivity.class);
        intent.putExtra("code", "");
        getActivity().startActivityForResult(intent, -908767);
        return 0;
    }

    @Override
    public String getActionName() {
        return "tocodecheck";
    }
}
