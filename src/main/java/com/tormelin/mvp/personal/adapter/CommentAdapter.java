package com.tormelin.mvp.personal.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.zone.ndaction.NdActionExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * The personal page's comments: the book's title above each comment; a tap opens the comment.
 */
public class CommentAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<CommentConverter.CommentEntry> entries = new ArrayList<CommentConverter.CommentEntry>();

	public CommentAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setData(List<CommentConverter.CommentEntry> data) {
		entries.clear();
		entries.addAll(data);
		notifyDataSetChanged();
	}

	public void appendData(List<CommentConverter.CommentEntry> data) {
		entries.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : createRow();
		final CommentConverter.CommentEntry entry = entries.get(position);
		((TextView) row.getChildAt(0)).setText(entry.bookTitle);
		((TextView) row.getChildAt(1)).setText(entry.content);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(entry.action)) {
					NdActionExecutor.createNdActionExecutor(activity).dispatch(entry.action, false);
				}
			}
		});
		return row;
	}

	private LinearLayout createRow() {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		TextView title = new TextView(activity);
		title.setTextSize(12);
		row.addView(title);
		TextView content = new TextView(activity);
		row.addView(content);
		return row;
	}
}
