/*
 * Selecting a theme cell in the scheme grid forwards its position to selectScheme with false,
 * unlike the long-press path.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.AdapterView;

// 监听选择了哪个主题
class ListItemClickListener implements AdapterView.OnItemClickListener {
	final TextViewerActivity activity;

	ListItemClickListener(TextViewerActivity a) {
		activity = a;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectScheme(false, position);// 选中了背景选项
	}
}
