/*
 * Shows the outcome of a reward submission. Every message first hides the waiting indicator. Code
 * 0 means success: a centered toast with the server text or a default, the coin field's keyboard
 * hidden, RESULT_OK set, the selected index saved, and code 2 posted to finishHandler 200 ms
 * later. Code 1 means failure: a centered short toast with the server text or a default, and the
 * screen stays open.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.util.Utils;

class RewardResultHandler extends Handler {
    final ReWardActivity activity;

    RewardResultHandler(ReWardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs before the switch, so every message, including unknown codes, ends the waiting
        // state.
        activity.hideWaiting();
        switch (msg.what) {
            case 0:
                String msgStr = null;
                if (msg.obj != null) {
                    // msg.obj must be a String or null; senders put response.msg, errMsg or the
                    // parsed XML error text here.
                    msgStr = (String) msg.obj;
                }

                if (TextUtils.isEmpty(msgStr)) {
                    ToastUtil.showToast(R.string.reward_successed,
                            Gravity.CENTER, 0);
                } else {
                    ToastUtil.showToast(msgStr,
                            Gravity.CENTER, 0);
                }
                Utils.hideKeyboard((EditText) activity.contentView
                        .findViewById(R.id.editText_coin));

                activity.setResult(Activity.RESULT_OK);
                // commit writes synchronously, so the selected index is stored under prefsKey
                // before the delayed finish arrives.
                activity.prefs.edit()
                        .putInt(activity.prefsKey, activity.selectedIndex)
                        .commit();
                activity.finishHandler.sendEmptyMessageDelayed(2, 200);
                break;
            case 1:
                msgStr = null;
                if (msg.obj != null) {
                    msgStr = (String) msg.obj;
                }

                // Both a null and an empty text fall back to the reward_failed string.
                if (TextUtils.isEmpty(msgStr)) {
                    Toast toast = Toast.makeText(activity,
                            R.string.reward_failed, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(activity,
                            msgStr, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
