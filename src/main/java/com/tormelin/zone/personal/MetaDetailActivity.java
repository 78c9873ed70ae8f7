package com.tormelin.zone.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.view.NavigationBar;

/**
 * Shows the personal center page that the "meta_data" entry names, under a bar with the entry's
 * title, and hands it the activity's lifecycle; its result carries the page's kind ("meta").
 */
public class MetaDetailActivity extends BaseActivity {

	private MetaDetail metaDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MetaDetailHelper.Entry entry = (MetaDetailHelper.Entry) getIntent().getSerializableExtra("meta_data");
		metaDetail = MetaDetail.createMetaDetail(this, entry, savedInstanceState);
		if (metaDetail == null || metaDetail.getView() == null) {
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundResource(R.color.common_background);
		NavigationBar navigationBar = new NavigationBar(this);
		navigationBar.setTitle(entry.title);
		root.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(metaDetail.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (metaDetail != null) {
			metaDetail.remuse();
		}
	}

	@Override
	protected void onPause() {
		if (metaDetail != null) {
			metaDetail.pause();
		}
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (metaDetail != null) {
			metaDetail.saveInstanceState(outState);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return (metaDetail != null && metaDetail.prepareOptionsMenu(menu)) || super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return (metaDetail != null && metaDetail.optionsItemSelected(item)) || super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		if (metaDetail != null) {
			metaDetail.finish();
			Intent data = new Intent();
			data.putExtra("meta", metaDetail.getMeta().name());
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (metaDetail != null) {
			metaDetail.destroy();
		}
		super.onDestroy();
	}
}
