/*
 * Registry callback that turns a Response_40006 stored under "action_data" into a Response_7001,
 * so the action's callback can take it through onReadUserDoSuccess. Nothing runs when the callback
 * or the bundle is null.
 */
package com.tormelin.zone.ndaction;

import android.os.Bundle;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;

import java.io.Serializable;

class ReadUserDoFormCallback implements CallbackRegistry.Callback {

    final ReaduserdoNdAction action;

    ReadUserDoFormCallback(ReaduserdoNdAction action) {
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
                    // The wrapper carries only the form list; new count, new status and next
                    // update span are all set to zero.
                    userDoBack = ProtocolData.getInstance().new Response_7001(null);
                    userDoBack.actionNewCount = 0;
                    userDoBack.actionNewStatus = 0;
                    userDoBack.nextUpdateTimeSpan = 0;
                    userDoBack.formList = response.formList;
                }

                // A missing entry or one of another type still reports success, with a null
                // response.
                action.callback.onReadUserDoSuccess(userDoBack);
            }
        }
        return null;
    }

}
