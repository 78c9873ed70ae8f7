/*
 * Puts an 18+ gate in front of read-byte handling. executeInternal rewrites the readbyte18 prefix
 * to plain readbyte and parses the result into entity. When the 18+ switch or AppConfig.restrict18
 * is on, it shows a confirm dialog and returns 0 at once; otherwise it hands entity to the
 * listener or to the base handling.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.common.ActivityStack;
import com.tormelin.widget.dialog.ConfirmDialog;
import com.tormelin.util.NumberStringUtils;
import com.tormelin.util.Utils;

public class ReadByte18NdAction extends ReadBtyeNdAction {
    private String readByte18Prefix = "ndaction:readbyte18";
    private String readBytePrefix = "ndaction:readbyte";
    /**
     * Overwritten on every executeInternal call, so a second call before the dialog is answered
     * replaces entity.
     */
    ActionParams entity;
    int resultCode;

    @Override
    protected int execute(WebView webView, ActionParams actionParams,
                          NdActionHandler callback) {
        return executeInternal(actionParams, callback, false);
    }

    @Override
    protected int executeInternal(ActionParams actionParams, NdActionHandler callback, boolean ignoreOutkey) {
        resultCode = 0;
        String url = actionParams.getActionUrl();
        // replace swaps every occurrence, so ndaction:readbyte18(x) becomes ndaction:readbyte(x).
        url = url.replace(readByte18Prefix, readBytePrefix);
        entity = ActionParams.parse(url);
        if (Utils.isShow18Enabled() || AppConfig.restrict18) {
            Activity activity = getActivity();
            if (activity == null) {
                // Falls back to the top Activity in ActivityStack when none is attached, as with
                // the instance NdActionExecutor.executeReadByte creates.
                activity = ActivityStack.getInstance().getTopActivity();
            }
            ConfirmDialog dialog = new ConfirmDialog(activity, R.string.hite_humoral, R.string.readbyte_18_tip,
                    R.string.dialog_no, R.string.dialog_yes);
            dialog.setListener(new Read18DialogListener(this, callback));
            dialog.show();
            StatisticsHelper.recordEvent(ApplicationInit.appContext, "30024",
                    "书城_首页_18禁弹窗提示次数");
        } else {
            if (listener != null) {
                int pullTag;
                String pullTagStr = entity.getParam("pull_tag");
                pullTag = NumberStringUtils.parseIntOrDefault(pullTagStr, -1);
                // Unlike the base class, the listener is called even when pull_tag is missing and
                // parses to -1.
                listener.onByteReading(pullTag, entity);
            } else {
                resultCode = super.executeInternal(entity, callback, false);
            }
        }

        return resultCode;
    }


    /**
     * The dialog's confirm path without a listener: the rewritten entity gets the base readbyte
     * handling.
     */
    static int handleRead18Result(ReadByte18NdAction action, ActionParams entity, NdActionHandler callback,
                                  boolean ignoreOutkey) {
        // super.executeInternal can only be called from within the subclass, so this static helper
        // goes through the private wrapper, which skips the 18+ check and reaches the base
        // handling.
        return action.executeReadByte(entity, callback, ignoreOutkey);
    }

    private int executeReadByte(ActionParams entity, NdActionHandler callback, boolean ignoreOutkey) {
        return super.executeInternal(entity, callback, ignoreOutkey);
    }

    @Override
    public String getActionName() {
        return "readbyte18";
    }// end of getActionName

}// end of ReadByte18NdAction类
