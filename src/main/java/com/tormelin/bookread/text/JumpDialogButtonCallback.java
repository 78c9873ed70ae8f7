/*
 * Wires the jump dialog's two buttons. Button 2 passes this dialog to the activity's
 * jumpConfirmListener with which set to 0, and button 1 only dismisses the dialog.
 */
package com.tormelin.bookread.text;

import com.tormelin.widget.dialog.ConfirmDialog2;

class JumpDialogButtonCallback implements ConfirmDialog2.ConfirmDialogCallback {
    private final JumpDialogClickListener listener;
    private final ConfirmDialog2 dialog;

    public JumpDialogButtonCallback(JumpDialogClickListener listener, ConfirmDialog2 dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void doButton2(int retCode) {
        //跳转
        listener.activity.jumpConfirmListener.onClick(dialog, 0);
    }

    @Override
    public void doButton1(int retCode) {
        //取消
        dialog.dismiss();
    }
}
