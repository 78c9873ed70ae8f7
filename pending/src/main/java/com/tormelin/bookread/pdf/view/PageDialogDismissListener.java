/*
 * When the page dialog is dismissed by any means, tells the owning PDF activity to reset its page
 * dialog.
 */
package com.tormelin.bookread.pdf.view;

import android.content.DialogInterface;

class PageDialogDismissListener implements DialogInterface.OnDismissListener {

	final PdfViewActivity activity;
	
	PageDialogDismissListener(PdfViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.resetPageDialog();
	}
	
}
