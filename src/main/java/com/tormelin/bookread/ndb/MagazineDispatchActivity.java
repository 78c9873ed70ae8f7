package com.tormelin.bookread.ndb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.changdulib.parser.ndb.NdbFileInfo;

import java.io.File;

/**
 * Opens an NDB book in the screen of its kind: a magazine (kind 1) in its chapter list
 * (NdbType1Activity), a book of pages in the page viewer (ComicActivity). Shows nothing itself.
 */
public class MagazineDispatchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent source = getIntent();
		String path = source.getStringExtra("absolutePath");
		Uri data = source.getData();
		if (path == null && data != null) {
			path = data.getPath();
		}
		NdbFileInfo info = new NdbFileInfo(path);
		if (path == null || !new File(path).exists() || !info.isValid()) {
			Toast.makeText(this, R.string.can_not_open_ndb, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Intent intent;
		if (info.isMagazine()) {
			intent = new Intent(this, NdbType1Activity.class);
			intent.putExtra("ndbtype1filepath", path);
		} else {
			intent = new Intent(this, ComicActivity.class);
			intent.putExtra("absolutePath", path);
		}
		if (source.getExtras() != null) {
			intent.putExtras(source.getExtras());
		}
		intent.putExtra("absolutePath", path);
		startActivity(intent);
		finish();
	}
}
