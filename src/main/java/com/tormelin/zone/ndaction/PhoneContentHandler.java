/*
 * Accepts two or three comma-separated fields. It stores a normalized phone and content under the
 * keys phone and conent, and makes a third field the primary value. Any other field count stores
 * nothing.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlUtil;

final class PhoneContentHandler implements ParamUtils.ParamHandler {
    @Override
    public void handle(NdAction.ActionParams params, String data) {
        String[] msgs = TextUtils.split(data, ",");
        if (msgs != null && msgs.length >= 2 && msgs.length <= 3) {
            params.putParam("phone", UrlUtil.normalize(msgs[0]));
            params.putParam("conent", UrlUtil.normalize(msgs[1]));
            if (msgs.length == 3) {
                params.setPrimary(msgs[2]);
            }
        }
    }
}
