package com.tormelin.bookread.text;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
   final TextViewerActivity activity;
   final int dialogId;

   DialogDismissListener(TextViewerActivity activity, int dialogId) {
      this.activity = activity;
      this.dialogId = dialogId;
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      // removeDialog drops the managed dialog, so the next showDialog with this id builds a new
      // instance.
      this.activity.removeDialog(this.dialogId);
   }
}
