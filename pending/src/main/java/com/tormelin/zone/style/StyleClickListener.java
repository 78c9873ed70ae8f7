/*
 * Forwards style clicks to the activity. A non-empty url is opened through openUrl with the
 * click's bundle; a null or empty url does nothing. The parent style and the view are not used.
 */
package com.tormelin.zone.style;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.style.view.SuperStyleView;

class StyleClickListener implements SuperStyleView.StyleClickListener {

    final StyleActivity2 activity;

    StyleClickListener(StyleActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onStyleClick(NdDataConst.FormStyle parentStyle, String url, View currentView, Bundle param) {
        if (!TextUtils.isEmpty(url)) {
            activity.openUrl(url, param);
        }
    }
}
