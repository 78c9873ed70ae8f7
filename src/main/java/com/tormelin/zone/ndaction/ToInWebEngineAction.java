/*
 * Keeps ToInwebAction's parsing and extra flags but builds an intent for XBrowserActivity instead,
 * ignoring the tag and adding no "cancopy" flag.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;

import com.tormelin.zone.xwebview.XBrowserActivity;

public class ToInWebEngineAction extends ToInwebAction {
    @Override
    public Intent createIntent(String url, int tag) {
        Intent intent = new Intent(getActivity(), XBrowserActivity.class);
        intent.putExtra("code_visit_url", url);
        return intent;
    }

    @Override
    public String getActionName() {
        return "toinwebwithengine";
    }
}
