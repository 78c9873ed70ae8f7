/*
 * Handles the two buttons of the go-to-page dialog: one cancels it, the other reads the typed page
 * number, clamps it to the document and moves the seek bar, reader view and controller to that
 * page.
 */
package com.tormelin.bookread.pdf.view;

import com.tormelin.widget.dialog.ConfirmDialog2;
import com.tormelin.util.NumberStringUtils;
import com.tormelin.util.Utils;

class PageJumpDialogListener implements ConfirmDialog2.ConfirmDialogCallback {

	final PdfViewActivity activity;
	final ConfirmDialog2 dialog;
	
	PageJumpDialogListener(PdfViewActivity activity, ConfirmDialog2 dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void doButton2(int btnId) {
		Utils.hideKeyboard(activity.pageInput);
		dialog.dismiss();
		if (activity.pageInput != null) {
			if (activity.pdfController.isBusy() || activity.pdfController.hasPendingChange()) {
				activity.pdfController.commitPage(activity.pageSeekBar.getProgress());
				activity.updateViewState();
			}
			int toPage = NumberStringUtils.parseInt(activity.pageInput.getEditableText().toString());
			int totalPage = activity.getPageCount();
			// Converts the 1-based input to a 0-based index clamped to the document: with 10
			// pages, 15 gives 9, 4 gives 3, and 0 or less gives 0.
			int jumpPage = (toPage < 1 ? 0 : (toPage >= totalPage ? totalPage : toPage) - 1);
			activity.currentPage = jumpPage;
			
			if (activity.pageSeekBar != null) {
				activity.pageSeekBar.setProgress(activity.currentPage);
			}
			
			if (activity.readerView != null) {
				activity.readerView.setDisplayedViewIndex(activity.currentPage);
			}
			
			activity.pdfController.stagePage(activity.currentPage);
			PdfViewActivity.applyPageIndex(activity, activity.currentPage);
		}
	}

	@Override
	public void doButton1(int btnId) {
		Utils.hideKeyboard(activity.pageInput);
		dialog.cancel();
	}
}
