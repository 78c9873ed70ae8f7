/*
 * Frame layout that builds its own ListView when constructed and exposes it; the footer and
 * scroll-listener setters pass straight through to that list. The list has a transparent selector,
 * no fading edges, a transparent cache hint and no scrolling cache. isAvailable always reports the
 * wrapper as ready.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class  BookShelfListViewWrapper extends FrameLayout implements
		ShelfReadyCheck {

	private ListView listView;

	public BookShelfListViewWrapper(Context context) {
		this(context, null);
	}

	public BookShelfListViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListView();
	}

	private void initListView() {
		// The list fills the wrapper in both directions, so the wrapper's size decides the list's
		// size.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		listView = new ListView(getContext());
		listView.setDrawSelectorOnTop(false);
		listView.setScrollingCacheEnabled(false);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setFooterDividersEnabled(true);
		listView.setHeaderDividersEnabled(true);
		addView(listView, lp);
	}

	public void addFooterView(View v) {
		listView.addFooterView(v);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		listView.setOnScrollListener(l);
	}

	public ListView getListView() {
		return listView;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
