package com.tormelin.bookread.text;

import android.view.View;
import android.widget.AdapterView;
import java.util.Map;

/**
 * A tap on an item of the bottom menu runs the item by its text.
 */
class BottomMenuItemClickListener implements AdapterView.OnItemClickListener {
	final TextViewerActivity activity;

	BottomMenuItemClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getAdapter().getItem(position);
		if (item instanceof Map) {
			Object text = ((Map<?, ?>) item).get("item_text");
			if (text != null) {
				activity.onMenuItemClick(text.toString());
			}
		}
	}
}
