package com.tormelin.bookread.pdf.view;

/**
 * Settings of the PDF page views.
 */
final class PdfViewConfig {

	private PdfViewConfig() {
	}

	/**
	 * The page bitmap's size as a part of the display's: the whole display, or half of it in each
	 * direction where the heap is small (below 64 MB).
	 */
	static float getBitmapScale() {
		return Runtime.getRuntime().maxMemory() < 64L * 1024 * 1024 ? 0.5f : 1.0f;
	}
}
