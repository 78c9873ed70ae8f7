package com.tormelin.comic.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tormelin.comic.download.ChapterDownloadHolder;
import com.tormelin.common.ToastUtil;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.path.DownloadPathBuilder;
import com.tormelin.wheel.widget.PickerView;
import com.tormelin.widgets.PageNavigateView;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents of a comic: its chapters a page (of PAGE_SIZE) at a time, a picker of the pages,
 * each chapter's price and download. A tap opens the chapter (or buys it first).
 */
public class ComicCategoryActivity extends BaseMvpActivity implements ComicCategoryContract.View,
		PageNavigateView.Navigator {
	public static final String EXTRA_BOOK_ID = "book_id";
	public static final String EXTRA_POSITION = "position";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CHAPTER_ID = "chapter_id";
	public static final int REQUEST_CATEGORY = 10002;
	private static final int PAGE_SIZE = 100;

	/** The chapter chosen last (counted from 1), which the comic screens read on RESULT_OK. */
	public static int selectedIndex;

	/** Set by a pick of a page, so that the page opens at its top. */
	boolean userSelected;
	private long bookId;
	private ListView listView;
	private PickerView pagePicker;
	private ChapterListAdapter adapter;
	private int shownPage;

	/**
	 * Opens the contents at a chapter (position counts from 1). The caller gets RESULT_OK once a
	 * chapter has been chosen; ndComic (false for the web comics) makes no difference here.
	 */
	public static void start(Activity activity, long bookId, int position, String title, String chapterId,
			boolean ndComic) {
		Intent intent = new Intent(activity, ComicCategoryActivity.class);
		intent.putExtra(EXTRA_BOOK_ID, bookId);
		intent.putExtra(EXTRA_POSITION, position);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_CHAPTER_ID, chapterId);
		activity.startActivityForResult(intent, REQUEST_CATEGORY);
	}

	@Override
	protected MvpPresenter newPresenter() {
		return new ComicCategoryPresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		bookId = intent.getLongExtra(EXTRA_BOOK_ID, 0);
		String title = intent.getStringExtra(EXTRA_TITLE);
		setTitle(title);

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		pagePicker = new PickerView(this);
		pagePicker.setOnItemSelectListener(new CategoryPickListener(this, this));
		listView = new ListView(this);
		adapter = new ChapterListAdapter(this, getCategoryPresenter(), String.valueOf(bookId));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedIndex = (shownPage - 1) * PAGE_SIZE + position + 1;
				setResult(RESULT_OK);
				getCategoryPresenter().openChapter(adapter.getItem(position).chapter);
			}
		});
		content.addView(pagePicker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(content);

		ComicCategoryContract.Presenter presenter = getCategoryPresenter();
		presenter.initParams(bookId, DownloadPathBuilder.getBookDir(String.valueOf(bookId)), intent.getStringExtra(EXTRA_CHAPTER_ID), title);
		presenter.setPosition(Math.max(1, intent.getIntExtra(EXTRA_POSITION, 1)));
		presenter.startDownloadService();
		presenter.loadCurrentPage();
	}

	private ComicCategoryContract.Presenter getCategoryPresenter() {
		return (ComicCategoryContract.Presenter) getPresenter();
	}

	/** The chapters that one page holds. */
	@Override
	public int getPage() {
		return PAGE_SIZE;
	}

	@Override
	public ListView getListView() {
		return listView;
	}

	@Override
	public void renderPage(ProtocolData.Response_117 response, int position, String chapterId) {
		adapter.setChapters(response.PandaChapterInfoList, chapterId);
		BaseNdData.Pagination pageInfo = response.PageInfo;
		if (pageInfo != null) {
			shownPage = Math.max(1, pageInfo.pageIndex);
			List<String> pages = new ArrayList<String>();
			for (int i = 0; i < pageInfo.pageNum; i++) {
				int last = pageInfo.recordNum > 0 ? Math.min((i + 1) * PAGE_SIZE, pageInfo.recordNum) : (i + 1) * PAGE_SIZE;
				pages.add((i * PAGE_SIZE + 1) + "-" + last);
			}
			pagePicker.setData(pages);
			pagePicker.setSelected(shownPage - 1);
		}
		int row = userSelected ? 0 : (position - 1) % PAGE_SIZE;
		userSelected = false;
		if (row > 0 && row < adapter.getCount()) {
			listView.setSelection(row);
		}
	}

	@Override
	public void showError(String message) {
		ToastUtil.show(message);
	}

	@Override
	public void updateHolder(ChapterDownloadHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> holder) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getCategoryPresenter().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		getCategoryPresenter().stopDownloadService();
		super.onDestroy();
	}
}
