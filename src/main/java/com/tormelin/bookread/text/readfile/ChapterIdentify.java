package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.ChapterServiceApi;
import com.tormelin.bookread.text.ChapterTaskListener;
import com.tormelin.bookread.text.SmartSplitChapter;
import com.tormelin.changdulib.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 智能分章目录: the chapters that SmartSplitChapter found in a text book. A book not identified
 * yet is identified first, with its progress shown. A tap returns the chapter's offset to the
 * reader (result 45, "location").
 */
public class ChapterIdentify extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final int RESULT_JUMP = 45;

	Handler refreshHandler = new ChapterRefreshHandler(this);
	Handler progressHandler = new ChapterProgressHandler(this);
	ProgressBar progressBar;
	final List<String> chapterList = new ArrayList<String>();
	final List<Long> chapterIndexList = new ArrayList<Long>();
	ChapterServiceApi chapterService;
	ChapterTaskListener taskCallback = new ChapterTaskCallback(this);
	ChapterServiceConnection serviceConnection = new ChapterServiceConnection(this);

	private String absolutePath;
	private String chapterName;
	private long readLocation;
	private boolean identified;
	private boolean bound;
	private ListView listView;
	private TextView hintView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chapter_identify);
		absolutePath = getIntent().getStringExtra("absolutePath");
		chapterName = getIntent().getStringExtra("chapterName");
		readLocation = getIntent().getLongExtra("read_location", 0L);
		if (absolutePath == null || !new File(absolutePath).exists()) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.title_textview)).setText(new File(absolutePath).getName());
		listView = (ListView) findViewById(R.id.chapter_list);
		progressBar = (ProgressBar) findViewById(R.id.identify_progress);
		hintView = (TextView) findViewById(R.id.identify_hint);
		progressBar.setMax(100);
		listView.setOnItemClickListener(this);
		new ChapterLoadThread(this).start();
	}

	/**
	 * Reads the identified chapters, on the caller's thread.
	 */
	final void loadChapters() {
		List<String> titles = new ArrayList<String>();
		List<Long> offsets = new ArrayList<Long>();
		identified = SmartSplitChapter.readChapters(this, absolutePath, chapterName, titles, offsets);
		synchronized (chapterList) {
			chapterList.clear();
			chapterIndexList.clear();
			chapterList.addAll(titles);
			chapterIndexList.addAll(offsets);
		}
	}

	/**
	 * Shows the chapters; a book that has none yet is sent to the split service.
	 */
	final void refreshChapterList() {
		if (isFinishing()) {
			return;
		}
		List<String> titles;
		synchronized (chapterList) {
			titles = new ArrayList<String>(chapterList);
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		int current = -1;
		for (int i = 0; i < chapterIndexList.size(); i++) {
			if (chapterIndexList.get(i).longValue() <= readLocation) {
				current = i;
			}
		}
		if (current >= 0) {
			listView.setSelection(current);
		}
		if (identified) {
			progressBar.setVisibility(View.GONE);
			hintView.setVisibility(titles.isEmpty() ? View.VISIBLE : View.GONE);
		} else if (!bound) {
			progressBar.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.GONE);
			Intent intent = new Intent(this, SmartSplitChapter.class);
			intent.putExtras(getIntent());
			bound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= chapterIndexList.size()) {
			return;
		}
		Intent data = new Intent();
		data.putExtra("location", chapterIndexList.get(position).longValue());
		data.putExtra("sectOffset", 0);
		data.putExtra("actualOffset", 0);
		setResult(RESULT_JUMP, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (chapterService != null) {
			try {
				chapterService.cancel();
				chapterService.release();
				unbindService(serviceConnection);
			} catch (Exception e) {
				Logger.e(e);
			}
			chapterService = null;
		} else if (bound) {
			try {
				unbindService(serviceConnection);
			} catch (Exception e) {
				Logger.e(e);
			}
		}
		bound = false;
		refreshHandler.removeCallbacksAndMessages(null);
		progressHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
