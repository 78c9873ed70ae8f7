/*
 * Opens ReadingTimeActivity from the current activity and returns -1 only when there is no
 * activity to start it from.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.bookshelf.readtime.ReadingTimeActivity;

public class ToReadingTimeNdAction extends NdAction {

    @Override
    protected int execute(ActionParams params, NdActionHandler handler, boolean inputpwd) {
        // The handler is passed on, but executeWithView reads neither params nor the handler.
        return executeWithView(null, params, handler);
    }

    @Override
    protected int executeWithView(WebView v, ActionParams params, NdActionHandler handler) {
        int result = -1;

        //跳转阅读时长页面
        if (getActivity() != null) {
            Intent intentToReadingTime = new Intent(getActivity(), ReadingTimeActivity.class);
            getActivity().startActivity(intentToReadingTime);
            result = 0;
        }

        return result;
    }

    @Override
    public String getActionName() {
        return "toreadtime";
    }
}
