/*
 * Passes the data to ParamUtils.apply only when it is neither null nor empty. Otherwise the params
 * are left untouched.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

final class NonEmptyParamHandler implements ParamUtils.ParamHandler {
    @Override
    public void handle(NdAction.ActionParams params, String data) {
        if (!TextUtils.isEmpty(data)) {
            ParamUtils.apply(params, data);
        }
    }
}
