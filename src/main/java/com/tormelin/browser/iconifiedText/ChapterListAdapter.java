package com.tormelin.browser.iconifiedText;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents list of a umd book.
 */
public class ChapterListAdapter extends IconifiedTextListAdapter {

	public ChapterListAdapter(Context context) {
		super(context);
	}

	public void setItems(List<ChapterListItem> items) {
		setListItems(items == null ? null : new ArrayList<IconifiedText>(items));
	}

	public void setSelectedPosition(int position) {
		setSelected(position);
	}
}
