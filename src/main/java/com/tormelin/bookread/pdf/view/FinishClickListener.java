/*
 * Dialog click handler that finishes the PDF view activity, whichever button was pressed.
 */
package com.tormelin.bookread.pdf.view;

import android.content.DialogInterface;

class FinishClickListener implements android.content.DialogInterface.OnClickListener {
	final PdfViewActivity activity;
	
	FinishClickListener(PdfViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
