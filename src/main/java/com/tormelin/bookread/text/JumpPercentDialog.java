/*
 * Extends ConfirmDialog2 so that every dismiss() call, from either button or elsewhere, first
 * hides the keyboard of the activity's shared jump EditText and then runs the normal dismiss.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.view.View;

import com.tormelin.widget.dialog.ConfirmDialog2;
import com.tormelin.util.Utils;

class JumpPercentDialog extends ConfirmDialog2 {
    private final JumpDialogClickListener listener;

    public JumpPercentDialog(JumpDialogClickListener listener, Context context, int titleId, View view, int button1, int button2) {
        super(context, titleId, view, button1, button2);
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        Utils.hideKeyboard(listener.activity.jumpEditText);
        super.dismiss();
    }
}
