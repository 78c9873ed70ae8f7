/*
 * Reacts to the reply of a user action such as an up-vote on a comment. On success it either opens
 * the login screen or redraws the vote count through the owning CommentActionCreator. It then
 * reads the action and comment ids from the style's href and notifies the CallbackRegistry entry
 * for that comment. All view references and flags are fixed at construction, so one instance
 * serves one bound item. A failed reply is ignored.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import java.util.Map;

class ActionStatusCallback implements ReaduserdoNdAction.ReadUserDoListener {
    final CommentActionCreator adapter;
    final Context             context;
    final TextView            countView;
    final View                layoutView;
    final View                badgeView;
    final ProtocolData.PortalItem_Style7  style;
    final boolean             isNew;
    final boolean             showBadge;

    ActionStatusCallback(CommentActionCreator adapter , Context context, TextView countView, View layoutView, View badgeView , boolean showBadge , boolean isNew , ProtocolData.PortalItem_Style7 style) {
        this.adapter = adapter;
        this.context = context;
        this.countView = countView;
        this.layoutView = layoutView;
        this.badgeView = badgeView;
        this.showBadge = showBadge;
        this.isNew = isNew;
        this.style = style;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response_7001) {
        // The result code 10003 sends the user to the login screen and skips the count update. The
        // response is read here before the null check on the next branch.
        if (response_7001.resultState == 10003) {
            Intent login = new Intent(context, UserLoginActivity.class);
            context.startActivity(login);
        } else {//更新数量
            // The count is redrawn only when the server reports actionNewStatus 1 and a count view
            // exists. The new count text is passed straight to bindUpVote.
            if (response_7001 != null && response_7001.actionNewStatus == 1 && countView != null) {
                adapter.bindUpVote(layoutView, badgeView, countView, showBadge, isNew, style , response_7001.actionNewCountString);
                // The href is split into name/value pairs. "actionid" may be absent, in which case
                // null goes into the bundle.
                Map<String, String> pairs = NetWriter.splitParameters(style.href);
                String action_id = pairs.get("actionid");
                Bundle bundle = new Bundle();
                String commentid = pairs.get("commentid");
                // Without a commentid nothing is notified. Without a comma the whole id is used.
                // For example, "123,456" gives "123".
                if (commentid == null) return;
                String commandId = commentid.indexOf(",") < 0 ? commentid : commentid.substring(0, commentid.indexOf(","));//取第一个逗号之前的id
                bundle.putString("command_id", commandId);
                bundle.putString("key_action_id", action_id);
                // The first comment id is both the registry key and the bundle's "command_id", so
                // a listener registered under "123" receives the result for "123,456".
                CallbackRegistry.getInstance().invokeCallback(commandId, bundle);
            }
        }
    }

    @Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response_7001) {}
}
