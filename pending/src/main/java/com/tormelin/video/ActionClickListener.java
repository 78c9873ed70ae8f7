/*
 * Forwards a click to the hosting screen's action runner. The clicked view's tag must be a String,
 * or the cast throws ClassCastException. It goes to executeNdAction only when the view's context
 * is a BaseActivity.
 */
package com.tormelin.video;

import android.content.Context;
import android.view.View;

import com.tormelin.BaseActivity;

class ActionClickListener implements View.OnClickListener {
    final SoundComicActivity activity;

    ActionClickListener(SoundComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        Context context = view.getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).executeNdAction(tag);
        }
    }
}
