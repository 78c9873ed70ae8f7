/*
 * The handle method decodes and stores text without needing the action. Message handling reads the
 * recharge message from the action's params, so it needs the action constructor. The no-argument
 * constructor binds to the main looper, while the action constructor binds to the looper of the
 * thread that creates it.
 */
package com.tormelin.zone.ndaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlUtil;
import com.tormelin.common.widget.dialog.BuyDialog;

import java.net.URLDecoder;

/**
 * As a param handler it stores the decoded recharge message. As a handler of a recharge action it
 * handles message 4010, which starts recharge or first prompts, and 4020, which toasts text. Other
 * what values are ignored.
 */
final class PandaCoinHandler extends Handler implements ParamUtils.ParamHandler {

    final RechargePandaCoinNdAction action;

    PandaCoinHandler() {
        super(Looper.getMainLooper());
        this.action = null;
    }

    PandaCoinHandler(RechargePandaCoinNdAction action) {
        this.action = action;
    }

    @Override
    public void handle(NdAction.ActionParams params, String data) {
        try {
            // On a malformed escape, URLDecoder throws IllegalArgumentException, which is logged,
            // and no param is stored. This differs from BookPayInfoHandler, which falls back to
            // the raw text.
            data = URLDecoder.decode(data);
            params.putParam("message_recharge_panda_coin", UrlUtil.normalize(data));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // The base Handler.handleMessage does nothing, so calling it first does not affect the
        // switch.
        super.handleMessage(msg);
        switch (msg.what) {
            case 4010:
                // When the recharge message is empty or missing, 4010 goes straight to the login
                // check and recharge. Otherwise a dialog shows the message: its positive button
                // goes to a PandaCoinRetryListener holding this handler, and its cancel button to
                // the action's dialogClickListener.
                String message = action.params.getParameter("message_recharge_panda_coin");
                if (TextUtils.isEmpty(message)) {
                    action.checkLoginAndRecharge();
                } else {
                    BuyDialog.AlertDialogBuilder dialog = new BuyDialog.AlertDialogBuilder(action.getContext());
                    dialog.setTitle(R.string.hite_humoral);
                    dialog.setMessage(message);
                    dialog.setPositiveButton(R.string.recharge_now, new PandaCoinRetryListener(this));
                    dialog.setNegativeButton(R.string.cancel, action.dialogClickListener);
                    dialog.show();
                }
                break;
            case 4020:
                // Only String payloads are toasted. A null or non-String obj is ignored.
                if (null != msg.obj) {
                    if (msg.obj instanceof String) {
                        ToastUtil.showToast((String) msg.obj);
                    }
                }
                break;
        }
    }
}
