/*
 * Mirrors the result of a collect request onto the screen. Success selects the collect control and
 * sets style8Data.hasCollect to 1; failure unselects it and sets hasCollect to 0.
 */
package com.tormelin.zone.style;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

/** 收藏操作的回调 */
class CollectCallback implements ReaduserdoNdAction.ReadUserDoListener {

    final StyleActivity2 activity;

    CollectCallback(StyleActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
        activity.layoutHelper.setCollectSelected(true);
        activity.style8Data.hasCollect = 1;
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response) {
        activity.layoutHelper.setCollectSelected(false);
        activity.style8Data.hasCollect = 0;
    }

}
