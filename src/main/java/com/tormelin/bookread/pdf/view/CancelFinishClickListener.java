/*
 * Dialog click handler that cancels the dialog and, when the given context is an OpenFileActivity,
 * also finishes that activity; any other context only sees the cancel.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.content.DialogInterface;

import com.tormelin.OpenFileActivity;

final class CancelFinishClickListener implements DialogInterface.OnClickListener{
	
	final Context context;
	
	CancelFinishClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		if(context != null && context instanceof OpenFileActivity) {
			((OpenFileActivity)context).finish();
		}
	}
}
