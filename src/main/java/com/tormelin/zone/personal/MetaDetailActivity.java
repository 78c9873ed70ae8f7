package com.tormelin.zone.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.tormelin.BaseActivity;

/**
 * Shows the personal center page that the "meta_data" entry names, and hands it the activity's
 * lifecycle; its result carries the page's kind ("meta").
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
		if (!TextUtils.isEmpty(entry.title)) {
			setTitle(entry.title);
		}
		setContentView(metaDetail.getView());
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
