package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.view.View;

/**
 * A part of a page shown over the page's bitmap, laid out at the page view's highlight rectangle;
 * release() drops what it draws before the page view removes it.
 */
public class HighlightView extends View {

	public HighlightView(Context context) {
		super(context);
	}

	public void release() {
		setBackground(null);
	}
}
