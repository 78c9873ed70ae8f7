package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormelin.bookread.pdf.PdfDocument;
import com.tormelin.bookread.pdf.PdfPage;
import com.tormelin.common.CoverDrawable;

/**
 * The document's pages for the reader view: each one a {@link PdfPageView} of the reader's size.
 */
public class PdfPageAdapter extends BaseAdapter {

	private final Context context;
	private final PdfDocument document;

	public PdfPageAdapter(Context context, PdfDocument document) {
		this.context = context;
		this.document = document;
	}

	@Override
	public int getCount() {
		return document.getPageCount();
	}

	@Override
	public Object getItem(int position) {
		return document.getPage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PdfPageView pageView;
		if (convertView instanceof PdfPageView) {
			pageView = (PdfPageView) convertView;
		} else {
			pageView = new PdfPageView(context, document, new CoverDrawable(parent.getWidth(), parent.getHeight()));
		}
		pageView.prepareForPage(position);
		PdfPage page = document.getPage(position);
		pageView.setPage(position, new CoverDrawable(page.getWidth(), page.getHeight()));
		return pageView;
	}
}
