/*
 * Stores the whole data string, passed through UrlUtil.normalize, as history_amount. There is no
 * splitting or validation.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.common.UrlUtil;

final class HistoryAmountHandler implements ParamUtils.ParamHandler {
    @Override
    public void handle(NdAction.ActionParams params, String data) {
        data = UrlUtil.normalize(data);
        params.putParam("history_amount", data);
    }
}
