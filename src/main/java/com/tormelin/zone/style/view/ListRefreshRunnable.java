package com.tormelin.zone.style.view;

import com.tormelin.zone.style.StyleHelper;

import java.util.ArrayList;

// 强制刷新
class ListRefreshRunnable implements Runnable {

	final StyleLayout layout;

	ListRefreshRunnable(StyleLayout styleLayout) {
		layout = styleLayout;
	}

	@Override
	public void run() {
		// Rebuilds the adapter from the response in order: clear, convert, add, then notify once.
		layout.adapter.clear();

		ArrayList<StyleHelper.StyleData> dataList = StyleHelper.buildStyleData(layout.response);
		layout.adapter.setStyleData(dataList);
		layout.adapter.notifyDataSetChanged();
	}
}
