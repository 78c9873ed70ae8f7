/*
 * Forwards style item clicks to the StyleActivity by passing the params string and extras to
 * openUrlOrAction. The action and view are not used, and an empty or null params string does
 * nothing.
 */
package com.tormelin.zone.style;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.style.view.SuperStyleView;

class StyleActionListener implements SuperStyleView.StyleClickListener {

    final StyleActivity activity;

    StyleActionListener(StyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStyleClick(NdDataConst.FormStyle action, String params, View v, Bundle extras) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        activity.openUrlOrAction(params, extras);
    }
}
