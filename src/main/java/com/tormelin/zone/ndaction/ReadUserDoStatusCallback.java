/*
 * Registry callback that passes a Response_7001 read from the bundle's "action_data" key to
 * onReadUserDoSuccess of the owning action. It does nothing when that callback or the bundle is
 * null, and it returns null in every case.
 */
package com.tormelin.zone.ndaction;

import android.os.Bundle;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;

import java.io.Serializable;

class ReadUserDoStatusCallback implements CallbackRegistry.Callback {

    final ReaduserdoNdAction action;

    ReadUserDoStatusCallback(ReaduserdoNdAction action) {
        this.action = action;
    }

    @Override
    public Object call(Bundle data) {
        if (action.callback != null) {
            if (null != data) {
                Serializable serializable = data.getSerializable("action_data");
                ProtocolData.Response_7001 userDoBack = null;
                // When the entry is missing or not a Response_7001, success is still reported,
                // with null.
                if (serializable != null && serializable instanceof ProtocolData.Response_7001)
                    userDoBack = (ProtocolData.Response_7001) serializable;

                action.callback.onReadUserDoSuccess(userDoBack);
            }
        }
        return null;
    }
}
