/*
 * Registry callback that forwards a Response_7001 from the bundle's "action_data" entry to
 * onReadUserDoSuccess on the owning action. When the action's callback or the bundle is null it
 * does nothing; the registry always gets null back.
 */
package com.tormelin.zone.ndaction;

import android.os.Bundle;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;

import java.io.Serializable;

class ReadUserDoReplyCallback implements CallbackRegistry.Callback {

    final ReaduserdoNdAction action;

    ReadUserDoReplyCallback(ReaduserdoNdAction action) {
        this.action = action;
    }

    @Override
    public Object call(Bundle data) {
        if (action.callback != null) {
            if (null != data) {
                Serializable serializable = data.getSerializable("action_data");
                ProtocolData.Response_7001 userDoBack = null;
                // A missing entry or an object of another type is passed on as null rather than
                // skipped.
                if (serializable != null && serializable instanceof ProtocolData.Response_7001)
                    userDoBack = (ProtocolData.Response_7001) serializable;

                action.callback.onReadUserDoSuccess(userDoBack);
            }
        }
        return null;
    }
}
