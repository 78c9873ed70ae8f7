/*
 * Handles the two buttons of a ConfirmDialog. Button 1 only logs statistics event 30026. Button 2
 * continues the read, either through the action's listener or, when there is no listener, through
 * handleRead18Result, storing the returned code in the action. It then calls Utils.disableShow18
 * and logs event 30025.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.ApplicationInit;
import com.tormelin.StatisticsHelper;
import com.tormelin.util.NumberStringUtils;
import com.tormelin.util.Utils;
import com.tormelin.widget.dialog.ConfirmDialog;

class Read18DialogListener implements ConfirmDialog.ConfirmDialogListener {
    final ReadByte18NdAction action;
    final NdActionHandler handler;

    Read18DialogListener(ReadByte18NdAction action, NdActionHandler handler) {
        this.action = action;
        this.handler = handler;
    }


    @Override
    public void doButton1() {
        StatisticsHelper.onEvent(ApplicationInit.appContext, "30026", "书城_首页_18禁弹窗(点击否次数)");
    }

    @Override
    public void doButton2() {
        if (action.listener != null) {
            // A missing or non-numeric pull_tag gives -1.
            int tag = NumberStringUtils.parseIntOr(action.entity.getParam("pull_tag"), -1);
            action.listener.onByteReading(tag, action.entity);
        } else {
            // The last argument is passed as false on this path, and the result is kept in
            // action.resultCode.
            action.resultCode = ReadByte18NdAction.handleRead18Result(action, action.entity, handler, false);
        }

        Utils.disableShow18();
        StatisticsHelper.onEvent(ApplicationInit.appContext, "30025", "书城_首页_18禁弹窗(点击是次数)");
    }
}
