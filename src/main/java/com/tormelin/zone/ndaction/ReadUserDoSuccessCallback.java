/*
 * Registry callback that reports the bundle's "action_data" entry to the owning action's callback
 * as a read-user-do success. It does nothing when the callback or the bundle is null, and it
 * always returns null.
 */
package com.tormelin.zone.ndaction;

import android.os.Bundle;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;

import java.io.Serializable;

class ReadUserDoSuccessCallback implements CallbackRegistry.Callback {

    final ReaduserdoNdAction action;

    ReadUserDoSuccessCallback(ReaduserdoNdAction action) {
        this.action = action;
    }

    @Override
    public Object call(Bundle data) {
        if (action.callback != null) {
            if (null != data) {
                Serializable serializable = data.getSerializable("action_data");
                ProtocolData.Response_7001 userDo = null;
                // A missing entry or one of another type still reaches the success call, with
                // null.
                if (serializable != null && serializable instanceof ProtocolData.Response_7001)
                    userDo = (ProtocolData.Response_7001) serializable;

                action.callback.onReadUserDoSuccess(userDo);
            }
        }
        return null;
    }
}
