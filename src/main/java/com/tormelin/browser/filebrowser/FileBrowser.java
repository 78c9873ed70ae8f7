package com.tormelin.browser.filebrowser;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.browser.iconifiedText.IconifiedText;
import com.tormelin.browser.iconifiedText.IconifiedTextListAdapter;
import com.tormelin.browser.sort.FileNameComparator;
import com.tormelin.common.view.NavigationBar;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The local file browser: folders and the books that the shelf reads (list_file endings), from the
 * folder in the "Path" extra or the storage root. A tapped folder opens, a tapped book goes onto
 * the shelf and opens in its reader; back climbs to the parent folder.
 */
public class FileBrowser extends BaseActivity {

	private NavigationBar navigationBar;
	private IconifiedTextListAdapter adapter;
	private final ArrayList<File> files = new ArrayList<File>();
	private File rootDir;
	private File currentDir;
	BookFileOpener opener;

	private final FileFilter entryFilter = new FileFilter() {
		@Override
		public boolean accept(File file) {
			return !file.isHidden() && (file.isDirectory() || acceptFile(file));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		opener = BookFileOpener.create(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		navigationBar = new NavigationBar(this);
		root.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ListView listView = new ListView(this);
		adapter = new IconifiedTextListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = files.get(position);
				if (file.isDirectory()) {
					showFolder(file);
				} else {
					onFileSelected(file);
				}
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		rootDir = Environment.getExternalStorageDirectory();
		String path = getIntent().getStringExtra("Path");
		File start = TextUtils.isEmpty(path) ? rootDir : new File(path);
		showFolder(start.isDirectory() ? start : rootDir);
	}

	/** A file that the list shows besides folders: a book that the shelf reads. */
	protected boolean acceptFile(File file) {
		return BookShelfItemHelper.bookFileFilter.accept(file);
	}

	/** A book was tapped: it opens, and the opener puts it onto the shelf. */
	protected void onFileSelected(File file) {
		opener.open(file);
	}

	void showFolder(File dir) {
		currentDir = dir;
		navigationBar.setTitle(dir.getAbsolutePath());
		files.clear();
		File[] entries = dir.listFiles(entryFilter);
		if (entries != null) {
			files.addAll(Arrays.asList(entries));
		}
		// Folders first, each group in the name order of the shelf.
		ArrayList<File> folders = new ArrayList<File>();
		ArrayList<File> books = new ArrayList<File>();
		for (File file : files) {
			(file.isDirectory() ? folders : books).add(file);
		}
		FileNameComparator comparator = new FileNameComparator(this);
		Collections.sort(folders, comparator);
		Collections.sort(books, comparator);
		files.clear();
		files.addAll(folders);
		files.addAll(books);

		ArrayList<IconifiedText> items = new ArrayList<IconifiedText>();
		for (File file : files) {
			items.add(new IconifiedText(file.isDirectory() ? file.getName() + File.separator : file.getName(), null));
		}
		adapter.setListItems(items);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && currentDir != null && !currentDir.equals(rootDir)
				&& currentDir.getParentFile() != null && currentDir.getParentFile().canRead()) {
			showFolder(currentDir.getParentFile());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
