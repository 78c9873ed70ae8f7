/*
 * Runs the action string stored as the clicked view's tag, returning early when it is empty. A
 * parsed action named readuserdo goes to executeReaduserdo with a ReadUserDoCallback2; any other
 * action, including one parse returns null for, is dispatched through an NdActionExecutor for the
 * view's Activity.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionExecutor;

class ReadUserDoClickListener implements View.OnClickListener {
    final MixSpecialCreator owner;

    ReadUserDoClickListener(MixSpecialCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String action = (String) v.getTag();
        if (StringUtil.isEmpty(action))
            return;
        Activity act = (Activity) v.getContext();
        if (act == null)
            return;

        NdAction.ActionParams param = NdAction.ActionParams.parse(action);
        if (param != null && "readuserdo".equals(param.getActionName())) {
            NdActionExecutor.executeReaduserdo (act, action, "", null, new ReadUserDoCallback2(this));
        }
        else {
            NdActionExecutor.createNdActionExecutor (act).dispatch (action, true);
        }

    }
}
