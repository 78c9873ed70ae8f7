package com.tormelin.zone.ndaction;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.widget.dialog.BuyDialog;

/**
 * Handles message 4010, which starts recharge or first prompts, and 4020, which toasts text. Other
 * what values are ignored.
 */
class PandaCoinHandler extends Handler {

    final RechargePandaCoinNdAction action;

    PandaCoinHandler(RechargePandaCoinNdAction action) {
        this.action = action;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 4010:
                // Without a "message_recharge_panda_coin" parameter, recharge starts at once.
                // Otherwise the message is shown and recharge waits for the confirm button.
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
                if (null != msg.obj) {
                    // Only a String obj is shown. A null obj or another type is dropped without a
                    // toast.
                    if (msg.obj instanceof String) {
                        ToastUtil.showToast((String) msg.obj);
                    }
                }
                break;
        }
    }
}
