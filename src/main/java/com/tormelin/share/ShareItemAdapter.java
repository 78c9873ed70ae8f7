package com.tormelin.share;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Draws the share panel's entries: the platform's icon above its title.
 */
public class ShareItemAdapter extends BaseAdapter {

	private final Context context;
	private final List<ShareItem> items;

	public ShareItemAdapter(Context context, List<ShareItem> items) {
		this.context = context;
		this.items = items;
	}

	public ShareItem getShareItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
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
		TextView view = convertView instanceof TextView ? (TextView) convertView : createView();
		ShareItem item = items.get(position);
		view.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
		if (item.titleRes != 0) {
			view.setText(item.titleRes);
		} else {
			view.setText(null);
		}
		if (item.textColorRes != 0) {
			view.setTextColor(context.getResources().getColor(item.textColorRes));
		}
		view.setBackgroundResource(item.backgroundRes);
		return view;
	}

	private TextView createView() {
		TextView view = new TextView(context);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setCompoundDrawablePadding(padding);
		view.setGravity(Gravity.CENTER);
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}
}
