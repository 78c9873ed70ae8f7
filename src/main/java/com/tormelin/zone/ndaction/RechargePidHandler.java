/*
 * Stores the first comma-separated field, normalized, as rechargepandacoin_pid. For example,
 * "88,x" stores 88. Data that StringUtil.isEmpty reports as empty returns early, and fields after
 * the first are ignored.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.UrlUtil;

final class RechargePidHandler implements ParamUtils.ParamHandler {
    @Override
    public void handle(NdAction.ActionParams params, String data) {
        if (StringUtil.isEmpty(data)) {
            return;
        }

        String[] vals = TextUtils.split(data, ",");
        if (vals != null && vals.length >= 1) {
            params.putParam("rechargepandacoin_pid", UrlUtil.normalize(vals[0]));
        }
    }
}
