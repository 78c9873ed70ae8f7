package com.tormelin.bookread.text;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
   final TextViewerActivity activity;
   final int dialogId;

   DialogCancelListener(TextViewerActivity activity, int dialogId) {
      this.activity = activity;
      this.dialogId = dialogId;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      // Cancelling also removes the managed dialog, so cancel and dismiss both lead to a freshly
      // built dialog.
      this.activity.removeDialog(this.dialogId);
   }
}
