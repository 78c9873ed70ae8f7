package com.tormelin.bookread.pdf.view;

import android.os.AsyncTask;
import android.view.View;

import com.tormelin.bookread.pdf.LinkInfo;

/**
 * Draws a page view's page into its bitmap off the UI thread, then shows the bitmap and the
 * page's links.
 */
class PageRenderTask extends AsyncTask<Void, Void, LinkInfo[]> {

	private final PageView pageView;
	private final int width;
	private final int height;

	PageRenderTask(PageView pageView, int width, int height) {
		this.pageView = pageView;
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onPreExecute() {
		if (pageView.progressBar != null) {
			pageView.progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected LinkInfo[] doInBackground(Void... params) {
		pageView.renderPage(pageView.pageBitmap, width, height, 0, 0, width, height);
		return pageView.getLinks();
	}

	@Override
	protected void onPostExecute(LinkInfo[] links) {
		if (pageView.progressBar != null) {
			pageView.progressBar.setVisibility(View.GONE);
		}
		if (pageView.pageBitmap != null && !pageView.pageBitmap.isRecycled()) {
			pageView.imageView.setImageBitmap(pageView.pageBitmap);
		}
		pageView.links = links;
		// Draws the overlay again with the new links.
		pageView.setLinkHighlighting(pageView.linkHighlighting);
	}
}
