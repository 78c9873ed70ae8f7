/*
 * Holds a file path and page index and, on a dialog click, starts a PdfOpenTask that reads these
 * fields back to open that file at that page.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.content.DialogInterface;

final class PdfOpenClickListener implements android.content.DialogInterface.OnClickListener{

	final Context context;
	final String filePath;
	final int pageIndex;
	
	PdfOpenClickListener(Context context, String path, int index) {
		this.context = context;
		this.filePath = path;
		this.pageIndex = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PdfOpenTask task = new PdfOpenTask(this);
		task.execute();
	}
}
