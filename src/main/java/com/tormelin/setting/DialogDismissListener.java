/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final FontAdapter owner;

    DialogDismissListener(FontAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
