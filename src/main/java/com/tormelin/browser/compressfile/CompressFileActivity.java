package com.tormelin.browser.compressfile;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.browser.iconifiedText.IconifiedText;
import com.tormelin.browser.iconifiedText.IconifiedTextListAdapter;
import com.tormelin.browser.sort.FileNameComparator;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.util.CompressedFileOpener;
import com.tormelin.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The chapters of a .zip or .rar book (extra "compressfilepath"): its text and HTML entries in name
 * order, the one named by "chapterName" marked. A tapped entry opens in the reader and this list
 * closes.
 */
public class CompressFileActivity extends BaseActivity {

	private String archivePath;
	private final ArrayList<String> chapters = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		archivePath = getIntent().getStringExtra("compressfilepath");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		NavigationBar navigationBar = new NavigationBar(this);
		navigationBar.setTitle(archivePath == null ? "" : new File(archivePath).getName());
		root.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ListView listView = new ListView(this);
		IconifiedTextListAdapter adapter = new IconifiedTextListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CompressedFileOpener.openCompressedChapter(CompressFileActivity.this, archivePath,
						chapters.get(position), new CompressedFileOpener.OpenCallback() {
							@Override
							public void onOpened() {
							}
						});
				finish();
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		CompressFileEntry archive = CompressFileFactory.create(archivePath);
		ArrayList<String> names = archive == null ? null : archive.getEntryNames();
		if (names != null) {
			for (String name : names) {
				if (Utils.endsWithAnySuffix(name, R.array.fileEndingHTML)
						|| Utils.endsWithAnySuffix(name, R.array.fileEndingText)) {
					chapters.add(name);
				}
			}
			Collections.sort(chapters, new FileNameComparator(this));
		}
		String current = getIntent().getStringExtra("chapterName");
		ArrayList<IconifiedText> items = new ArrayList<IconifiedText>();
		for (String chapter : chapters) {
			items.add(new IconifiedText(chapter, null));
		}
		adapter.setListItems(items);
		int selected = current == null ? -1 : chapters.indexOf(current);
		if (selected >= 0) {
			adapter.setSelected(selected);
			listView.setSelection(selected);
		}
		adapter.notifyDataSetChanged();
	}
}
