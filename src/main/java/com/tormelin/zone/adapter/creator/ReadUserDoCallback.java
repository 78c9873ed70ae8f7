/*
 * Handles the result of a read-user-do request whose query string arrives as parameters. A
 * resultState of 10003 opens UserLoginActivity. Otherwise, when actionNewStatus is 1, it splits
 * the parameters, classes actionid as favour or against, and finds the attached id. It then
 * notifies ViewEventRegistry and invokes the callback registered under that id with a Bundle.
 * Failures are ignored.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.style.view.event.ViewEventRegistry;

import java.util.Map;

final class ReadUserDoCallback implements ReaduserdoNdAction.ReadUserDoListener {
    final String parameters;
    final Context context;

    ReadUserDoCallback(Context context, String param) {
        this.parameters = param;
        this.context = context;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
        if (response != null && response.resultState == 10003) {
            Intent intent = new Intent(context, UserLoginActivity.class);
            context.startActivity(intent);
        } else if (response != null && response.actionNewStatus == 1) {
            Map p = NetWriter.splitParameters(parameters);
            String actionId = (String) p.get("actionid");
            // actionid must be present, or equalsIgnoreCase is called on null; 30002 and 30015
            // count as favour and 30003 and 30016 as against, and any other id is neither.
            boolean isFavour = actionId.equalsIgnoreCase("30002")
                    || actionId.equalsIgnoreCase("30015");
            boolean isAgainst = !isFavour
                    && (actionId.equalsIgnoreCase("30003")
                    || actionId.equalsIgnoreCase("30016"));

            ProtocolData.PortalForm data = null;

            String attachId = (String) p.get("commentid");

            // When commentid is empty, the id falls back to ReplyCommentId and a new empty
            // PortalForm is sent as data; otherwise data stays null.
            if (TextUtils.isEmpty(attachId)) {
                data = ProtocolData.getInstance().new PortalForm();
                attachId = (String) p.get("ReplyCommentId");
            }

            // Keeps only the part before the first comma, so "12,34" becomes "12"; a comma at
            // position 0 is left in place because the check is greater than 0.
            if (attachId.indexOf(",") > 0) {
                attachId = attachId.substring(0, attachId.indexOf(","));
            }

            // Event 3 marks against; favour and every other action id send 2.
            ViewEventRegistry.notifyListeners(isAgainst ? 3 : 2, data,
                    attachId);

            Bundle bundle = new Bundle();
            bundle.putString("command_id", attachId);
            bundle.putString("key_action_id", actionId);
            CallbackRegistry.getInstance().invokeCallback(attachId, bundle);
        }
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response) {
    }
}
