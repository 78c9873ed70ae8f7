/*
 * Shows a web book's stored chapters as a paged list of 100 per page. onCreate reads the book from
 * the intent, starts a background refresh thread and registers for chapter-download notices.
 * buildChapterPages turns database rows into pages and picks the starting page and row, and
 * loadPages binds the current page to the adapter. Page buttons wrap around, typed page numbers
 * are clamped, and download notices reach the handler as messages. Opening a chapter starts the
 * text viewer and closes this screen.
 */
package com.tormelin.webbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.chapterdownload.BatchPurchase;
import com.tormelin.zone.chapterdownload.ChapterAdvancer;
import com.tormelin.zone.novelzone.ChapterListAdapter;
import com.tormelin.zone.novelzone.ROBookChapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络图书章节目录
 */
public class WebBookChapterActivity extends ContentActivity implements
		WebBookDownManager.ChapterDownObserver {

	static int DOWNLOAD_REQUEST_CODE = 1000;
	
	/**
	 *  章节下载完成
	 */
	static int CHAPTER_READY_CODE = 1001;

	/**
	 * Book id from the intent extra "bookid". It keys the chapter query and goes into the
	 * bookmark, note and viewer bundles.
	 */
	String bookId;

	// 网络图书名称
	String bookName;
	/**
	 * Site id from the extra "siteid". It is used with bookId to query chapters and is passed to
	 * the viewer.
	 */
	String siteId;

	/**
	 * 网络图书章节
	 */
	ROBookChapter[] chapters;

	/**
	 * 网络图书章节页面
	 */
	ArrayList<ROBookChapter[]> pages = new ArrayList<>();

	/**
	 * 当前页码
	 */
	int currentPage = 1;

	/**
	 * 网络图书当前页面的章节
	 */
	ROBookChapter[] currentPageChapters = null;

	/**
	 * 当前页面章节列表适配器
	 */
	ChapterListAdapter adapter = new ChapterListAdapter(this);

	// 小说对象
	private Book book = null;

	/**
	 * 图书的总页
	 */
	private int pageCount = 1;

	/**
	 * Row within the current page that loadPages scrolls to; set by buildChapterPages.
	 */
	private int selectedIndex = 0;

	/**
	 * One-based page holding the marked row; -1 until buildChapterPages sets it. Page turns
	 * compare against it to decide whether to mark a row.
	 */
	private int initialPage = -1;

	/**
	 * Row on initialPage that the adapter marks; -1 means no row is marked.
	 */
	int initialPosition = -1;

	/**
	 * Chapter index from the extra "chapterIndex", 0 when absent. buildChapterPages looks for the
	 * chapter with this index to choose the starting page.
	 */
	private int initialChapterIndex;

	// 右上角按钮点击事件
	private View.OnClickListener onRightClickListener = new DownloadButtonClickListener(this);

	/**
	 * Receives the CHAPTER_READY_CODE messages that onChapterDown sends.
	 */
	Handler handler = new ChapterMessageHandler(this);

	/**
	 * 添加列表项 点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ChapterItemClickListener(this);

	// 右上角按钮
	TextView rightView;

	/**
	 * 设置activity type
	 */
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.ro_chapter;
	}

	public void onCreate(Bundle savedInstanceState) {
		// If the base onCreate fails to inflate or runs out of memory, the screen finishes and
		// returns, so nothing below touches views that may not exist.
		try {
			super.onCreate(savedInstanceState);
		} catch (InflateException e) {
			e.printStackTrace();
			System.gc();
			finish();
			return;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			finish();
			return;
		}

		rightView = (TextView) findViewById(R.id.right_view2);
		// The right-hand button may be absent from the layout, so it is configured only when
		// found.
		if (rightView != null) {
			rightView.setVisibility(View.VISIBLE);
			rightView.setBackgroundResource(R.drawable.web_book_bottom_ico2);
			rightView.setOnClickListener(onRightClickListener); // 设置点击事件
		}

		// Sets bookId, siteId and initialChapterIndex, which buildChapterPages reads, so it has to
		// come before loading.
		initBook(); // 初始化小说信息

		loadData();

		// Registers for chapter-download callbacks; onDestroy drops this registration.
		WebBookDownManager.INSTANCE.setNotifyObs(this);
	}

	/**
	 * 加载章节数据
	 */
	@Override
	protected void loadData() {
		super.loadData();
		// The waiting indicator stays up until loadPages hides it.
		showWaiting(false, 0);
		// 子线程加载数据
		new ChapterRefreshThread(this).start();
	}

	@Override
	protected boolean onBackKey() {
		// The back key leaves through finishWithResult and reports the key as handled by returning
		// true.
		finishWithResult();
		return true;
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		String from = getIntent().getStringExtra("from");
		// When opened from "TextViewer", result code 0 is set before finishing; every other origin
		// just finishes.
		if ("TextViewer".equals(from)) {
			setResult(0);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * 上一页
	 * @param v
	 */
	@Override
	protected void onPrevPageClick(View v) {
		super.onPrevPageClick(v);
		// Going back from page 1 wraps to the last page; with 5 pages, page 1 goes to page 5,
		// which is pages index 4.
		if (currentPage <= 1) {
			currentPage = pageCount;
			currentPageChapters = pages.get(pageCount - 1);
		} else {
			currentPage--;
			currentPageChapters = pages.get(currentPage - 1);
		}
		setPageInfo(currentPage, pageCount);

		int pgPosition = -1;
		// Only the page holding the initial chapter gets a marked row; other pages pass -1.
		if (currentPage == initialPage) {
			pgPosition = initialPosition;
		}
		adapter.setChapters(currentPageChapters, pgPosition);
		listView.setSelection(0);
		adapter.notifyDataSetChanged();
		listView.requestFocus();
		listView.invalidate();
	}

	/**
	 * 下一页
	 * @param view
	 */
	@Override
	protected void onNextPageClick(View view) {
		super.onNextPageClick(view);
		// Going forward past the last page wraps to page 1.
		if (currentPage >= pageCount) {
			currentPage = 1;
			currentPageChapters = pages.get(0);
		} else {
			currentPage++;
			currentPageChapters = pages.get(currentPage - 1);
		}
		setPageInfo(currentPage, pageCount);

		int pgPosition = -1;
		if (currentPage == initialPage) {
			pgPosition = initialPosition;
		}
		adapter.setChapters(currentPageChapters, pgPosition);
		adapter.notifyDataSetChanged();
		listView.setSelection(0);
		listView.requestFocus();
		listView.invalidate();
	}

	/**
	 * 页码跳转
	 * @param position
	 */
	@Override
	protected void onPageInput(String position) {
		super.onPageInput(position);
		// Empty input is ignored. Other non-numeric text makes parseInt throw
		// NumberFormatException, which is not caught here.
		if (position.equals(""))
			return;
		int pageNo = Integer.parseInt(position);
		gotoChapter(pageNo);
	}

	/**
	 * 手动跳转页码
	 * @param pageNo
	 */
	public void gotoChapter(int pageNo) {
		// Out-of-range numbers are clamped rather than rejected: with 5 pages, 0 or -3 opens page
		// 1 and 9 opens page 5. pages is zero-based, hence pageNo - 1.
		if (pageNo <= 0) {
			pageNo = 1;
		} else if (pageNo > pageCount) {
			pageNo = pageCount;
		}

		currentPage = pageNo;
		currentPageChapters = pages.get(pageNo - 1);
		setPageInfo(currentPage, pageCount);

		int pgPosition = -1;
		if (currentPage == initialPage) {
			pgPosition = initialPosition;
		}
		adapter.setChapters(currentPageChapters, pgPosition);
		adapter.notifyDataSetChanged();
		listView.setSelection(0);
		listView.requestFocus();
	}

	/**
	 * 单击item事件
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);

		// Marks the tapped row in the adapter and redraws; the page stays the same.
		adapter.setSelectedIndex(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onListItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		super.onListItemLongClick(parent, view, position, id);
	}

	@Override
	protected void onListScrollStateChanged(AbsListView view, int scrollState) {
		super.onListScrollStateChanged(view, scrollState);
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
	}

	@Override
	protected void setDataFrom(int datafrom) {
		super.setDataFrom(datafrom);
	}

	@Override
	protected Bundle getBookmarkBundle() {
		// Bookmark data always uses type 1 and copies the intent's file path, ids, URL and chapter
		// fields; chapterIndex falls back to -1.
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putString("bookName", getIntent().getStringExtra("filepath"));
		bundle.putString("bookID", getIntent().getStringExtra("markBookId"));
		bundle.putString("url", getIntent().getStringExtra("key_primeval_url"));
		bundle.putInt("chapterIndex",
				getIntent().getIntExtra("chapterIndex", -1));
		bundle.putString("chapterName", getIntent().getStringExtra("chapterName"));
		// The web book name and id are added only when a name is known.
		if (!TextUtils.isEmpty(bookName)) {
			bundle.putString("webBookName", bookName);
			bundle.putString("webBookId", bookId);
		}
		return bundle;
	}

	@Override
	protected Bundle getNoteBundle() {
		Bundle bundle = new Bundle();
		String filePath = getIntent().getStringExtra("filepath");
		String markBookId = getIntent().getStringExtra("markBookId");
		String primeval_url = getIntent().getStringExtra("key_primeval_url");
		int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
		String chapterName = getIntent().getStringExtra("chapterName");
		if (!TextUtils.isEmpty(bookName)) {
			bundle.putString("webBookName", bookName);
			bundle.putString("webBookId", bookId);
		}
		// With neither a file path nor an original URL, the note bundle is type 0 and takes its
		// book name from the "booknoteids" extra. Otherwise it is type 1 with the same fields as
		// the bookmark bundle.
		if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(primeval_url)) {
			bundle.putInt("type", 0);
			bundle.putString("bookName", getIntent().getStringExtra("booknoteids"));
		} else {
			bundle.putInt("type", 1);
			bundle.putString("bookName", filePath);
			bundle.putString("bookID", markBookId);
			bundle.putString("url", primeval_url);
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putString("chapterName", chapterName);
		}
		return bundle;
	}

	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		WebBookDownManager.INSTANCE.removeNotifyObs(this);
		super.onDestroy();
		// Casting null selects the ChapterAdvancer.Callback overload of addTaskListener.
		BatchPurchase.addTaskListener((ChapterAdvancer.Callback) null);
	}

	private void initBook() {
		// Runs once per instance; after book is built, later calls leave every field as it is.
		if (book == null) {
			Intent i = getIntent();
			bookId = i.getStringExtra("bookid");
			bookName = i.getStringExtra("bookname");
			siteId = i.getStringExtra("siteid");
			initialChapterIndex = i.getIntExtra("chapterIndex", 0);
			// 设置小说对象的值
			book = new Book();
			book.setBookId(bookId);
			book.setBookName(bookName);
			book.setSiteId(siteId);
			book.setChapterIndex(initialChapterIndex);
		}
	}

	/**
	 * 回退页面
	 */
	private void finishWithResult() {
		String from = getIntent().getStringExtra("from");
		// Same exit rule as onBackClick, used for the back key.
		if ("TextViewer".equals(from)) {
			setResult(0);
			finish();
		} else {
			finish();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/**
	 * 显示网络章节列表
	 */
	final void loadPages() {
		// pages is empty when there are no chapters, and then currentPageChapters keeps its
		// earlier value.
		if (pages.size() > 0) {
			currentPageChapters = pages.get(currentPage - 1);
		}
		// When chapters exist, buildChapterPages leaves currentPage equal to initialPage, so
		// initialPosition marks a row on the page shown.
		adapter.setChapters(currentPageChapters, initialPosition);

		updateHeader(0);

		// 多页时才显示页码栏
		if (pageCount > 1) {
			pageBar.setVisibility(View.VISIBLE);
		} else {
			pageBar.setVisibility(View.GONE);
		}

		listView.setOnItemClickListener(itemClickListener); // 事件监听
		listView.setAdapter(adapter);
		// Scrolls the first shown page to the row chosen by buildChapterPages.
		listView.setSelection(selectedIndex);
		listView.requestFocus();

		setPageInfo(currentPage, pageCount);
		updateFooter(0);
		hideWaiting();
	}

	/**
	 * 跳转至阅读页面
	 * @param curChapter
	 */
	void openChapterViewer(DbWebChapter curChapter) {
		// A null chapter is ignored.
		if (curChapter == null) {
			return;
		}
		// 页面跳转至阅读页面(网络小说)
		Intent viewer = new Intent(WebBookChapterActivity.this,
				TextViewerActivity.class);
		Bundle bundle = new Bundle();
		// Without webChp, the name is empty and the chapter index defaults to 1.
		bundle.putString("chapterName", curChapter.webChp == null ? "" : curChapter.webChp.getName());
		bundle.putString("absolutePath", curChapter.filePath);
		bundle.putInt("web_chapter_index", curChapter.webChp == null ? 1 : curChapter.webChp.getSeri_number());
		// Falls back to a placeholder label and also stores it in bookName for later use.
		if (TextUtils.isEmpty(bookName)) {
			bookName = getString(R.string.label_book_name);
		}
		bundle.putString("web_book_name", bookName);
		bundle.putString("web_book_id", bookId);
		bundle.putString("web_book_siteid", siteId);
		viewer.putExtras(bundle);
		startActivity(viewer);
		// Result code 100 is set after the viewer is started and before this screen closes.
		setResult(100);
		finish();
	}

	/**
	 * 初始化网络章节数据
	 */
	final void buildChapterPages() {
		// One DbWebChapter per stored chapter of this book and site; list order sets each
		// chapter's index.
		List<DbWebChapter> webChapters = DbManager.getReadRecordDb().queryWebChapters(bookId, siteId);
		int chaptersCount = webChapters.size();
		this.chapters = new ROBookChapter[chaptersCount];
		ROBookChapter curROChapter;
		DbWebChapter dbWebChapter;

		for (int i = 0; i < chaptersCount; ++i) {
			// 网络章节 实体对象
			dbWebChapter = webChapters.get(i);
			curROChapter = new ROBookChapter();
			// 章节实体类 赋值
			chapters[i] = curROChapter;
			// 设置章节索引
			curROChapter.setChapterIndex(i);
			curROChapter.setBookId(bookId);
			curROChapter.setSiteId(siteId);

			// Rows without webChp leave the chapter name and id unset.
			if (dbWebChapter.webChp != null) {
				curROChapter.setChapterName(dbWebChapter.webChp.getName());
				curROChapter.setChapterId(dbWebChapter.webChp.getId() + "");
			}
			curROChapter.setCharge(0);
			curROChapter.setChapterPrice(0);
			// A stored file path, when present, becomes the chapter's download URL.
			if (!TextUtils.isEmpty(dbWebChapter.filePath)) {
				curROChapter.setDownloadURL(dbWebChapter.filePath);
			}
		}

		if (pages == null) {
			pages = new ArrayList<>();
		}

		// 按每页100章分页
		ROBookChapter[] pageChapters = null;
		int pageSize = 100;
		boolean initializedPage = false;
		int i = 0;
		// Each pass builds one page starting at position j; i is the first position of the next
		// page.
		for (int j = 0, totalCount = chapters.length; j < totalCount; j += pageSize) {
			i = j + pageSize;
			// More chapters follow, so this page is full at 100; the final page is built in the
			// else branch.
			if (i < totalCount) {
				pageChapters = new ROBookChapter[pageSize];
				int k = j;
				for (int idx = 0; i > k; k++) {
					if (initializedPage == false) {
						if (chapters[k].getChapterIndex() == initialChapterIndex) {
							currentPage = j / pageSize + 1;
							selectedIndex = k - j;
							// The marked row is the one just before the initial chapter. Index 250
							// gives page 3, row 50, then row 49 (chapter 249). Index 200 lands on
							// row 0 of page 3, so it moves to page 2, row 99 (chapter 199). Index
							// 0 stays on page 1, row 0.
							if (selectedIndex == 0 && currentPage != 1) {
								--currentPage;
								selectedIndex = pageSize - 1;
							} else if (k == 0) {
								selectedIndex = 0;
							} else {
								--selectedIndex;
							}
							initialPage = currentPage;
							initialPosition = selectedIndex;
							initializedPage = true;
						}
					}
					pageChapters[idx] = chapters[k];
					idx++;
				}
			} else {
				// The last page holds the remainder: 250 chapters give j = 200 and a 50-entry
				// page, and 200 chapters give a full 100-entry page here.
				pageChapters = new ROBookChapter[totalCount - j];
				int k = j;
				int idx = 0;
				for (; totalCount > k; k++) {
					if (initializedPage == false) {
						if (chapters[k].getChapterIndex() == initialChapterIndex) {
							currentPage = j / pageSize + 1;
							selectedIndex = k - j;
							// Same rule as on full pages: step back one row, or to row 99 of the
							// previous page.
							if (selectedIndex == 0 && currentPage != 1) {
								--currentPage;
								selectedIndex = pageSize - 1;
							} else if (k != 0) {
								--selectedIndex;
							}
							initialPage = currentPage;
							initialPosition = selectedIndex;
							initializedPage = true;
						}
					}
					pageChapters[idx] = chapters[k];
					idx++;
				}

				// If no chapter matched initialChapterIndex, the last row of the last page is
				// used; 250 chapters give page 3, row 49.
				if (false == initializedPage) {
					currentPage = j / pageSize + 1;
					selectedIndex = totalCount - j - 1;
					initialPage = currentPage;
					initialPosition = selectedIndex;
				}
			}

			if (pageChapters != null && pageChapters.length > 0) {
				pages.add(pageChapters);
			}
		}
		// With no chapters pages stays empty, but pageCount is kept at 1 so page counts never drop
		// to zero.
		pageCount = pages.size();
		if (pageCount == 0) {
			pageCount = 1;
		}
	}

	/**
	 * 章节下载接口 实现
	 * @param dbChapter
	 */
	@Override
	public void onChapterDown(DbWebChapter dbChapter) {
		// Passes the chapter to handler as a CHAPTER_READY_CODE message, so it is processed on the
		// handler's thread rather than in this callback.
		if (handler != null) {
			Message message = new Message();
			message.what = CHAPTER_READY_CODE;
			message.obj = dbChapter;
			handler.sendMessage(message);
		}
	}
}
