/*
 * Sets the single value only when splitting on commas gives exactly one entry, as with "abc". Data
 * such as "a,b" or empty data stores nothing.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

final class SingleValueParamHandler implements ParamUtils.ParamHandler {
    @Override
    public void handle(NdAction.ActionParams params, String data) {
        String[] entries = TextUtils.split(data, ",");
        if (entries != null && entries.length == 1) {
            params.setSingleValue(entries[0]);
        }
    }
}
