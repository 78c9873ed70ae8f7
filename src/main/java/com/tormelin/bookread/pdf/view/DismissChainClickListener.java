/*
 * Dialog click handler that always dismisses the dialog first, then forwards the click to the
 * wrapped listener, or with no listener finishes the context when it is an OpenFileActivity.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.content.DialogInterface;

import com.tormelin.OpenFileActivity;

final class DismissChainClickListener implements DialogInterface.OnClickListener {

	final android.content.DialogInterface.OnClickListener listener;
	final Context context;
	
	DismissChainClickListener(android.content.DialogInterface.OnClickListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (listener != null) {
			listener.onClick(dialog, which);
		} else {
			if(context != null && context instanceof OpenFileActivity) {
				((OpenFileActivity)context).finish();
			}
		}
	}
	
}
