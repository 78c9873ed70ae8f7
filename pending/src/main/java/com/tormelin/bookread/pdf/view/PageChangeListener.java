/*
 * Forwards reader page changes to the PDF controller, asking it to prefetch pages only when a
 * controller exists and is not busy.
 */
package com.tormelin.bookread.pdf.view;

class PageChangeListener implements ReaderView.OnPageChangeListener {

	final PdfViewActivity activity;
	
	PageChangeListener(PdfViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageChanged(int numPage) {
		if (activity.pdfController != null && !activity.pdfController.isBusy()) {
			activity.pdfController.prefetchPages();
		}
	}
}
