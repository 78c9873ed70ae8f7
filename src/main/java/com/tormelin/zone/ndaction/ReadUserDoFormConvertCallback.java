/*
 * Registry callback that adapts a Response_40006 found under "action_data" to the Response_7001
 * shape that onReadUserDoSuccess expects. It does nothing when the action's callback or the bundle
 * is null, and it always returns null.
 */
package com.tormelin.zone.ndaction;

import android.os.Bundle;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;

import java.io.Serializable;

class ReadUserDoFormConvertCallback implements CallbackRegistry.Callback {

    final ReaduserdoNdAction action;

    ReadUserDoFormConvertCallback(ReaduserdoNdAction action) {
        this.action = action;
    }

    @Override
    public Object call(Bundle data) {
        if (action.callback != null) {
            if (null != data) {
                Serializable serializable = data.getSerializable("action_data");
                ProtocolData.Response_7001 userDoBack = null;
                if (serializable != null && serializable instanceof ProtocolData.Response_40006) {
                    ProtocolData.Response_40006 response = (ProtocolData.Response_40006) serializable;
                    // Only formList is taken from the response; actionNewCount, actionNewStatus
                    // and nextUpdateTimeSpan are set to zero.
                    userDoBack = ProtocolData.getInstance().new Response_7001(null);
                    userDoBack.actionNewCount = 0;
                    userDoBack.actionNewStatus = 0;
                    userDoBack.nextUpdateTimeSpan = 0;
                    userDoBack.formList = response.formList;
                }

                // Success is reported even when the entry is absent or not a Response_40006, in
                // which case the argument is null.
                action.callback.onReadUserDoSuccess(userDoBack);
            }
        }
        return null;
    }

}
