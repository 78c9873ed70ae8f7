package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The items of the bottom menu: each is a map of an icon (item_image), a label (item_text) and a
 * count (item_count), shown as an icon over its label.
 */
class BottomMenuAdapter extends BaseAdapter {
	final TextViewerActivity activity;
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	BottomMenuAdapter(TextViewerActivity activity) {
		this.activity = activity;
	}

	public void setData(List<Map<String, Object>> data) {
		this.data = data == null ? new ArrayList<Map<String, Object>>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout item;
		ImageView icon;
		TextView label;
		if (convertView instanceof LinearLayout) {
			item = (LinearLayout) convertView;
			icon = (ImageView) item.getChildAt(0);
			label = (TextView) item.getChildAt(1);
		} else {
			item = new LinearLayout(activity);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER);
			icon = new ImageView(activity);
			label = new TextView(activity);
			label.setGravity(Gravity.CENTER);
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			item.addView(icon);
			item.addView(label);
		}
		Map<String, Object> map = data.get(position);
		Object image = map.get("item_image");
		if (image instanceof Integer && ((Integer) image) != 0) {
			icon.setImageResource((Integer) image);
		} else {
			icon.setImageDrawable(null);
		}
		Object text = map.get("item_text");
		Object count = map.get("item_count");
		String caption = text == null ? "" : text.toString();
		if (count != null && !TextUtils.isEmpty(count.toString())) {
			caption = caption + "(" + count + ")";
		}
		label.setText(caption);
		return item;
	}
}
