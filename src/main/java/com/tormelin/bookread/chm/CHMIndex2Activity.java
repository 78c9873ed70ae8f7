package com.tormelin.bookread.chm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.chm.adapter.ChmIndexAdapter;
import com.tormelin.bookread.chm.contents.ChmAdapterFactory;
import com.tormelin.changdulib.parser.chm.CHMIndex;
import com.tormelin.changdulib.parser.chm.ChmParser;
import com.tormelin.common.content.ContentActivity;

/**
 * The contents of a CHM book: its index entries, the current one marked. A tapped entry with a
 * page goes back to the reader as RESULT_OK with its "chapterIndex"; closing gives the reader the
 * "key_end_content_list" code.
 */
public class CHMIndex2Activity extends ContentActivity {

	private ChmIndexAdapter adapter;

	@Override
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.chm_viewer2;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadData();
	}

	@Override
	protected void loadData() {
		super.loadData();
		ChmParser parser = ChmParser.open(getIntent().getStringExtra("absolutePath"));
		setEmptyMode(parser == null ? 1 : 0);
		if (parser == null) {
			hideWaiting();
			return;
		}
		adapter = ChmAdapterFactory.create(parser);
		int chapterIndex = getIntent().getIntExtra("chapterIndex", 0);
		adapter.setSelectedPosition(chapterIndex);
		listView.setAdapter(adapter);
		if (chapterIndex >= 0 && chapterIndex < adapter.getCount()) {
			listView.setSelection(chapterIndex);
		}
		hideWaiting();
	}

	@Override
	protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);
		CHMIndex index = adapter == null ? null : adapter.getChmIndex(position);
		if (index == null || index.getFileName() == null) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("chapterIndex", position);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected boolean onBackKey() {
		setResult(getIntent().getIntExtra("key_end_content_list", 0));
		finish();
		return true;
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		setResult(getIntent().getIntExtra("key_end_content_list", 0));
		finish();
	}
}
