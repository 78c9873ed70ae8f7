package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.bookread.pdf.OutlineItem;

import java.util.ArrayList;

/**
 * The rows of the PDF outline, in the order of the list that the outline screen keeps: each item
 * indented by its level, with its page, marked "+" or "-" where it has sub-items folded or shown;
 * the row of the current page is bold.
 */
class OutlineAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<OutlineItem> items;
	private int currentIndex;

	OutlineAdapter(Context context, ArrayList<OutlineItem> items, int currentIndex) {
		this.context = context;
		this.items = items;
		this.currentIndex = currentIndex;
	}

	void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		OutlineItem item = items.get(position);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad * (item.level + 1), pad / 2, pad, pad / 2);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.level == 0 ? 16 : 14);
		String mark = item.hasSubItem ? (item.isExpanded ? "- " : "+ ") : "";
		// Pages are shown from 1.
		view.setText(mark + item.title + "  " + (item.pageIndex + 1));
		view.setTypeface(null, position == currentIndex ? Typeface.BOLD : Typeface.NORMAL);
		return view;
	}
}
