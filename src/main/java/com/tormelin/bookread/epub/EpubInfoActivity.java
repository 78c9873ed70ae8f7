/*
 * Shows an EPUB book's chapter list, marks the chapter named by the intent, and opens a chosen
 * chapter in TextViewerActivity. Loading runs on a LoadThread started from loadData. loadPage then
 * rebuilds an EpubChapterAdapter for the current page: level-1 chapters count toward the page
 * size, while their child chapters are added without being counted. The page size is
 * Integer.MAX_VALUE, so paging, wrapping and page input all land on page 1. A click updates the
 * selection and may only expand or collapse a parent; otherwise the chapter passes a payment check
 * before the viewer opens.
 */
package com.tormelin.bookread.epub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.util.window.WindowHost;

import java.util.ArrayList;

public class EpubInfoActivity extends ContentActivity implements WindowHost.ProgressListener {

    private EpubChapterAdapter listAdapter = null;
    EpubItem chapters = null;
    String filePath = null;
    /**
     * Flat-list index where each page starts, looked up with currentPage - 1 when a row is
     * clicked. It starts empty here.
     */
    ArrayList<Integer> pageStartIndexes = new ArrayList<Integer>();

    /**
     * Index of the chapter to mark in the flat chapter list; -1 marks none.
     */
    int chapterIndex = -1;

    public static final String REQUEST_INFO_CONTENT_KEY = "code_request_info_content";
    public static final int RESULT_CONTENT_LIST = 0;

    int currentPage = 1;
    int totalItems = 0;

	@Override
	public ActivityType getActivityType() {
		return ActivityType.epub_info;
	}

	public static final int MODE_CHAPTER = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
    	// An inflate failure or OutOfMemoryError during base setup ends the activity before any
    	// extras are read or any loading starts.
    	try{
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

        readIntentExtras();

        loadData();
	}

	private void readIntentExtras()
	{
        Intent i = getIntent();

        // "absolutePath" gives the EPUB file, and "chapterIndex" gives the chapter to mark,
        // defaulting to -1 when absent.
        filePath = i.getStringExtra("absolutePath");
        chapterIndex = i.getIntExtra("chapterIndex", -1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setPage(int page) {
        if (page <= 0)
			page = 1;
        // The page size is Integer.MAX_VALUE, so any page of 1 or more is clamped to the page
        // total. totalItems 250 gives page 1, and totalItems 0 stays on page 1.
        if (page >= totalItems/Integer.MAX_VALUE+1)
		{
			if(totalItems%Integer.MAX_VALUE==0)
				page = totalItems/Integer.MAX_VALUE;
			else
				page = totalItems/Integer.MAX_VALUE+1;
		}
        if (page <= 0)
			page = 1;
        if (page == currentPage)
			return;

        currentPage = page;

        showPageIndicator(currentPage);
        loadPage(false);
	}

	void loadPage(boolean setToSelection) {
		// A new adapter is built on each call, and the page's level-1 chapters are collapsed
		// below, so every load starts with those parents closed.
		listAdapter = new EpubChapterAdapter(this, listStyle);

		int startIndex = (currentPage-1) * Integer.MAX_VALUE;

		// Past page 1, startIndex is converted from a count of level-1 chapters into a flat-list
		// index by walking to the startIndex-th level-1 chapter.
		if (currentPage > 1) {
			int si = chapters.getChapters().size();
			int visibleLevel1 = 0;
			for (int i = 0; i < si; i++) {
				EpubChapter chapter = chapters.getChapters().get(i);
				if (chapter.getLevel() == 1) {
					if (visibleLevel1 == startIndex) {
						startIndex = i;
						break;
					}
					visibleLevel1++;
				}
			}
		}

        int selectedItemIndex = -1;

        int pageStartIndex = startIndex;

        int itemDiff = 0;
        // pageStartIndex runs one ahead of the flat index, so the chapter read is pageStartIndex -
        // 1, and the loop breaks once it passes the list size. With startIndex 0, the first pass
        // reads chapter 0.
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
			pageStartIndex++;

            if (pageStartIndex > chapters.getChapters().size())
                break;

            EpubChapter chapter = chapters.getChapters().get(pageStartIndex-1);
            LogUtil.debug(chapter.getLevel());
			if (chapter.getLevel() > 1) {
				// child chapters do not count towards the page size
				i--;
            } else {
            	// Level-1 chapters are counted in itemDiff, which the adapter receives as its
            	// level-1 count.
            	chapter.setExpanded(false);
            	itemDiff ++;
            }

            listAdapter.addChapter(chapter);

            // The selection is stored relative to the page's first chapter; with startIndex 0 it
            // equals chapterIndex.
            if (pageStartIndex-1 == chapterIndex)
            	selectedItemIndex = pageStartIndex-1-startIndex;
		}

        EpubChapter chapter = null;
        // Child chapters that follow the last counted level-1 chapter are still added, stopping at
        // the next level-1 chapter or at the end of the list.
        do {
        	pageStartIndex++;
            if (pageStartIndex > chapters.getChapters().size())
                break;

            chapter = chapters.getChapters().get(pageStartIndex-1);
            if (chapter.getLevel() > 1) {
                listAdapter.addChapter(chapter);

                if (pageStartIndex-1 == chapterIndex)
                	selectedItemIndex = pageStartIndex-1-startIndex;
            }
        } while (chapter.getLevel() > 1);

        listAdapter.setLevel1Count(itemDiff);
        // selectChapter returns the row to scroll to, which is used only when setToSelection is
        // true.
        int k = listAdapter.selectChapter(selectedItemIndex);
		
		listView.setAdapter(listAdapter);
		if (setToSelection) {
			listView.setSelection(k);
			listView.requestFocus();
		}
    }

	final void showPageIndicator(int page)
	{
		// The page total is totalItems divided by the page size, rounded up: 250 gives 1, and 0
		// gives 0.
		if(totalItems%Integer.MAX_VALUE==0)
			setPageInfo(page, totalItems/Integer.MAX_VALUE);
		else
			setPageInfo(page, totalItems/Integer.MAX_VALUE+1);
	}
	
	@Override
	protected void initView() {
        super.initView();
	}

	@Override
	protected void loadData() {
		super.loadData();

		Thread t = new LoadThread(this);
		t.start();
	}
	
	@Override
	protected boolean onBackKey() {
        // The result code comes from the "key_end_content_list" extra, defaulting to
        // RESULT_CONTENT_LIST.
        setResult(getIntent().getIntExtra("key_end_content_list", RESULT_CONTENT_LIST));
		finish();

    	return true;
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		setResult(getIntent().getIntExtra("key_end_content_list", RESULT_CONTENT_LIST));
        finish();
	}

	@Override
	protected void onPrevPageClick(View v) {
		super.onPrevPageClick(v);
		// Going back from page 1 wraps to the last page, or stays on page 1 when totalItems is 0.
		if (currentPage > 1) {
            currentPage --;

            showPageIndicator(currentPage);
            loadPage(false);
		} else {
            // The last page is totalItems divided by the page size, plus one when there is a
            // remainder: 250 gives 0 + 1 = 1.
            currentPage = totalItems/Integer.MAX_VALUE;
			if (totalItems % Integer.MAX_VALUE != 0)
				currentPage ++;
			if (currentPage < 1)
				currentPage = 1;

            showPageIndicator(currentPage);
            loadPage(false);
		}
	}

	@Override
	protected void onNextPageClick(View v) {
		super.onNextPageClick(v);

        // Moving past the last page wraps to page 1. On page 1 the product is Integer.MAX_VALUE,
        // which no int totalItems exceeds, so page 1 is reloaded.
        if (currentPage * Integer.MAX_VALUE < totalItems) {
            currentPage ++;

            showPageIndicator(currentPage);
            loadPage(false);
		} else {
            currentPage = 1;
            showPageIndicator(currentPage);
            loadPage(false);
		}
	}

	@Override
	protected void onPageInput(String page) {
		super.onPageInput(page);

		// Empty or non-numeric input is ignored.
		if (page.equals(""))
			return;
		int pageNumber;
		try {
			pageNumber = Integer.parseInt(page);
		} catch (NumberFormatException e) {
			return;
		}
		setPage(pageNumber);
	}

	@Override
	protected void onListItemClick(AdapterView<?> list, View view, int index, long id) {
		super.onListItemClick(list, view, index, id);

		// The clicked row's chapter index is the page's flat start plus the row's chapter offset
		// in the adapter.
		listAdapter.selectChapter(pageStartIndexes.get(currentPage-1) + listAdapter.getChapterOffset(index));
		listAdapter.notifyDataSetChanged();

		// When the click only expanded or collapsed a parent, no chapter is opened.
		if (listAdapter.handleExpand(index)) {
			return;
		}

        int chapterIndex;
        EpubItem book = EpubParser.parse(filePath);

        chapterIndex = pageStartIndexes.get(currentPage-1) + listAdapter.getChapterOffset(index);
        // When checkPayment returns false, the viewer opens at once. Otherwise opening is left to
        // the listener, which receives the chapter index to open.
        if (!EpubHandler.checkPayment(this, book, chapterIndex, new IPaymentListener() {

			@Override
			public void onActionExecuted(final int chapterIndex) {
				openTextViewer(chapterIndex, filePath);
			}
		}))
			openTextViewer(chapterIndex, filePath);
	}

	private void openTextViewer(int chapterIndex, String path)
	{
		Intent intent = new Intent(EpubInfoActivity.this, TextViewerActivity.class);
        intent.putExtra("chapterIndex", chapterIndex);
        intent.putExtra("absolutePath", path);
        startActivity(intent);
        // Finishing here means that going back from the viewer does not return to this list.
        finish();
	}
	
	@Override
	protected void onListItemLongClick(AdapterView<?> list, View view, int index, long id) {
		super.onListItemLongClick(list, view, index, id);
	}
	
	@Override
	protected void onListScrollStateChanged(AbsListView view, int scrollState) {
		super.onListScrollStateChanged(view, scrollState);
	}
	
	/**
	 * Created at construction, so it exists before onCreate starts the load thread.
	 */
	Handler handler = new LoadHandler(this);

	@Override
	protected void onRefresh() {
		super.onRefresh();
		if (listAdapter != null)
			listAdapter.notifyDataSetChanged();
	}

	@Override
	protected Bundle getBookmarkBundle() {
		Bundle result = new Bundle();
		result.putInt("type", 1);
		result.putString("bookName", getIntent().getStringExtra("filepath"));
		result.putString("bookID", getIntent().getStringExtra("markBookId"));
		result.putString("url", getIntent().getStringExtra("key_primeval_url"));
		result.putInt("chapterIndex",getIntent().getIntExtra("chapterIndex", -1));
		result.putString("chapterName", getIntent().getStringExtra("chapterName"));
		return result;
	}

	@Override
	protected Bundle getNoteBundle() {
		Bundle result = new Bundle();
		String type_txt = getIntent().getStringExtra("filepath");
		String type_book = getIntent().getStringExtra("markBookId");
		String type_epub = getIntent().getStringExtra("key_primeval_url");
		int chapterindex = getIntent().getIntExtra("chapterIndex",-1);
		String chaptername = getIntent().getStringExtra("chapterName");

		// A non-empty "filepath" extra gives a type 1 note bundle with the book and chapter
		// details. Otherwise the bundle is type 0 and carries "booknoteids" as the book name.
		if (!TextUtils.isEmpty(type_txt)) {
			result.putInt("type", 1);
			result.putString("bookName", type_txt);
			result.putString("bookID", type_book);
			result.putString("url", type_epub);
			result.putInt("chapterIndex", chapterindex);
			result.putString("chapterName", chaptername);
		}else {

			result.putInt("type", 0);
			result.putString("bookName", getIntent().getStringExtra("booknoteids"));

		}
		return result;
	}
	
	@Override
	public boolean isStandalone() {
		
		// Counts as standalone only while no load is in progress.
		return !loading;
	}

    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        EpubHandler.handleActivityResult(requestCode, resultCode, data);

        // A non-OK result for request code 6533 closes the list.
        if (resultCode != RESULT_OK && requestCode == 6533) {
            finish();
        }
    }
}
