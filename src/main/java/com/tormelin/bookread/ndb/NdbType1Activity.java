/*
 * Lists an NDB magazine's chapters in pages of 100 and opens a chosen chapter in
 * TextViewerActivity. loadData opens the file, which fills the static offsets, chapters and path
 * shared by the static helpers. A file launched from the file browser goes straight to the text
 * viewer. Otherwise StartHandlerThread messages offsetHandler, which turns the intent's offsets
 * into a chapter and shows its page. Page buttons and typed pages wrap or clamp currentPageNum,
 * and each change runs updatePageControls and then populateChapterList.
 */
package com.tormelin.bookread.ndb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.ndb.dialog.NdbErrorDialog;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.browser.iconifiedText.IconifiedText;
import com.tormelin.browser.iconifiedText.IconifiedTextListAdapter;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.parser.ndb.PageBook;
import com.tormelin.changdulib.parser.ndb.bean.ChapterCollection;
import com.tormelin.changdulib.parser.ndb.bean.ChapterEntry;
import com.tormelin.changdulib.parser.ndb.bean.MagazineInfo;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 杂志（ndb格式）阅读
 */
public class NdbType1Activity extends ContentActivity {

    private PageBook        ndbFile = null;
    private MagazineInfo    ndbBook;
    private String fromSource = null;
    private IconifiedTextListAdapter chapterAdapter = null;

    /**
     * Static, so loadBookData and the static lookups share these tables across instances without
     * needing an activity.
     */
    private static int[] chapterOffsets;
    private boolean openedInViewer;
    /**
     * Path the static tables came from; isChapterDataLoaded matches requests against it.
     */
    private static String currentFilePath;
    private static ChapterCollection chapters;

    public static final int   REQUEST_TEXT_VIEWER  = 1100;
    /**
     * Set when the list holds only the no-chapter placeholder row, so clicking that row opens
     * nothing.
     */
    private boolean noChapters = false;
    public static final int   RESULT_CHAPTER_JUMP  = 1001;

    /**文本浏览器跳转*/
    public static final int   RESULT_JUMP          = 1002;
    public static final int   DIRECTION_PREV       = 1;
    public static final int   DIRECTION_NEXT       = 2;

    private int chapterCount = 0;
    /**
     * 1-based list page: page p shows chapters (p - 1) * 100 to p * 100 - 1.
     */
    private int currentPageNum = 1;
    private int selectedChapterIndex = -1;
    private int targetPage = -1;

    @Override
    public ActivityType getActivityType() {
        return ActivityType.ndbtype1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        loadData();
    }

    /**
     * Opens the path in the ndbtype1filepath extra. On success it publishes the offsets, chapters
     * and path to the static fields. An invalid file finishes the activity with an error dialog. A
     * device mismatch shows an error, returns false and leaves the tables untouched.
     */
    private boolean openNdbFile() {
        fromSource = getIntent().getStringExtra("from");

        String filePath = getIntent().getStringExtra("ndbtype1filepath");
        ndbFile = PageBook.open(filePath);
        if (ndbFile == null || !ndbFile.isValid()) {
            finish();
            NdbErrorDialog.show(this, getString(R.string.can_not_open_ndb), filePath);
            return false;
        }

        if (!ndbFile.isDeviceMatch(this)) {
            NdbErrorDialog.show(this, getString(R.string.ndb_not_authorized));
            return false;
        }

        ndbBook = ndbFile.getMagazineInfo();
        chapterOffsets = ndbBook.getChapterOffsets();
        chapters = ndbBook.getChapters();
        currentFilePath = filePath;

        return true;
    }


    /**
     * Applies only when the from extra is FileBrowser. It passes the saved history position for
     * currentFilePath, or zeros when there is none, to the text viewer, then finishes this
     * activity.
     */
    private boolean openInTextViewer() {
        if (fromSource == null || !fromSource.equals("FileBrowser")) {
            return false;
        }

        HistoryDb historyDb = DbManager.getReadRecordDb();
        HistoryItem historyItem = historyDb.findHistoryByPath(currentFilePath);

        long location;
        int sectOffset;
        int  actualOffset;
        if (historyItem != null) {
            location = historyItem.getLocation();
            sectOffset = historyItem.getSectOffset();
            actualOffset = historyItem.getActualOffset();
        }
        else {
            location = 0;
            sectOffset = 0;
            actualOffset = 0;
        }

        Intent intent = new Intent(this, TextViewerActivity.class);
        intent.putExtra("from",         "FileBrowser");
        intent.putExtra("absolutePath", currentFilePath);
        intent.putExtra("location",     location);
        intent.putExtra("sectOffset",   sectOffset);
        intent.putExtra("actualOffset", actualOffset);
        startActivityForResult(intent, REQUEST_TEXT_VIEWER);

        finish();
        return true;
    }

    private void initViews() {

    }

    /**
     * True only when the static tables were loaded from exactly this path; a null or empty current
     * path never matches.
     */
    public static boolean isChapterDataLoaded(String filePath) {
        return currentFilePath != null
                && currentFilePath.length() != 0
                && currentFilePath.equals(filePath)
                && chapterOffsets != null
                && chapters != null;
    }


    /**
     * Fills the static tables without an activity, and skips work for the already-loaded path. An
     * invalid file leaves the old tables in place.
     */
    public static void loadBookData(String filePath) {
        if (isChapterDataLoaded(filePath)) {
            return;
        }

        PageBook ndbFile = PageBook.open(filePath);
        if (ndbFile != null && ndbFile.isValid()) {
            MagazineInfo ndbBook = ndbFile.getMagazineInfo();
            chapterOffsets = ndbBook.getChapterOffsets();
            chapters = ndbBook.getChapters();
            currentFilePath = filePath;
        }
    }

    /**
     * Returns the start offset of the neighbouring chapter, or -1 in four cases: no tables loaded,
     * an offset before the first chapter, no neighbour in that direction, or an unknown direction.
     * With offsets {0, 500, 1200}, 700 is in chapter 1, so PREV gives 0 and NEXT gives 1200.
     */
    public static int getAdjacentChapterOffset(long currentOffset, int direction) {
        if(!isChapterDataLoaded(currentFilePath)) return -1;
        int chaperIndex = findChapterIndex(currentOffset,0);

        if (chaperIndex == -1) {
            return -1;
        }

        switch (direction) {
            case DIRECTION_PREV:
                if (chaperIndex <= 0)
                    return -1;
                return chapterOffsets[chaperIndex - 1];
            case DIRECTION_NEXT:
                if (chaperIndex >= chapterOffsets.length - 1)
                    return -1;
                return chapterOffsets[chaperIndex + 1];
            default:
                break;
        }

        return -1;
    }

    /**
     * Returns an empty string when the offset precedes the first chapter, the index is past the
     * chapter list, or the lookup throws.
     */
    public static String getChapterName(long offset) {
        int chapter = findChapterIndex(offset,0);
        try {
            if (chapter != -1 && chapter < chapters.size()) {
                return chapters.get(chapter).getTitle();
            }
            return "";
        }catch (Exception e){
            Logger.e(e);
            return "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Created during construction, so its messages are handled on the thread that built the
     * activity.
     */
    Handler offsetHandler = new ChapterOffsetHandler(this);

    /**
     * Turns a global chapter index into a page and a row: 234 gives page 3, row 34. The controls
     * and rows are rebuilt before that row is selected and focused.
     */
    void jumpToChapterPage(int index) {
        if (ndbBook == null) {
            finish();
            return;
        }
        targetPage = (index / 100) + 1;
        currentPageNum = targetPage;
        selectedChapterIndex = index % 100;
        updatePageControls(currentPageNum);
        populateChapterList();

        if (currentPageNum == targetPage) {
            listView.setSelection(selectedChapterIndex);
            listView.requestFocus();
        }

        updateHeader(0);
        updateFooter(0);
    }

    private Handler delayHandler = new PlainHandler(this);

    /**
     * start is incremented before use, so with 250 chapters, page 2 adds chapters 100 to 199. Page
     * 3 adds 200 to 249 and stops once start passes 250. An empty book gets a single placeholder
     * row, and a new adapter replaces the old one on every call.
     */
    private void populateChapterList() {
        int i;

        ChapterCollection chapters = ndbBook.getChapters();
        chapterCount = chapters.size();
        List<IconifiedText> chapterItems = new ArrayList<IconifiedText>();

        int start = (currentPageNum - 1) * 100;
        if (!chapters.isEmpty()) {
            // 按顺序组装章节项目项
            for (i = 0; i < 100; i++) {
                start++;
                if (start > chapterCount) {
                    break;
                }
                IconifiedText chapterItem = new IconifiedText(chapters.get(start - 1).getTitle(), null);
                chapterItems.add(chapterItem);
            }
        }
        else {
            noChapters = true;
            IconifiedText chapterItem = new IconifiedText(this.getString(R.string.no_chapter), null);
            chapterItems.add(chapterItem);
        }

        // 设置章节列表数据
        chapterAdapter = new IconifiedTextListAdapter(this);
        chapterAdapter.setListItems(chapterItems);
        listView.setAdapter(chapterAdapter);
        if (currentPageNum == targetPage) {
            chapterAdapter.setSelected(selectedChapterIndex);
        }

        delayHandler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * Scans the ascending offsets for chapter + start. An exact match returns i, and a value below
     * offsets[i] returns i - 1. With {0, 500, 1200}, 500 and 700 both give 1, 1300 gives 2, and a
     * value before the first offset gives -1.
     */
    static int findChapterIndex(long chapter,int start) {
        int t = 0;
        long index = chapter + start;
        for (int i = 0; i < chapterOffsets.length; i++) {
            if (index <= chapterOffsets[i]) {
                if (index != chapterOffsets[i]) {
                    t = i - 1;
                } else {
                    t = i;
                }
                return t;
            }
        }

        return chapterOffsets.length - 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A jump result re-lists the page of the chapter the viewer reached; any other viewer
        // result closes this activity too.
        if (requestCode == REQUEST_TEXT_VIEWER) {
            if (resultCode == RESULT_JUMP) {
                long totalOffset = data.getLongExtra("totalOffset", 0);
                int offset = data.getIntExtra("offset", 0);

                int chapter = findChapterIndex(totalOffset, offset);
                jumpToChapterPage(chapter);
            }
            else {
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView() {
        super.initView();
    }


    @Override
    protected void loadData() {
        super.loadData();

        /* There's an error if reach here. */
        if (!openNdbFile()) {
            return;
        }

        // After a hand-over to the text viewer this activity has already finished, so the chapter
        // lookup is skipped.
        openedInViewer = openInTextViewer();

        if(!openedInViewer) {
            new StartHandlerThread(this).start();
        }

    }

    @Override
    protected boolean onBackKey() {
        return super.onBackKey();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }


    @Override
    protected void onPrevPageClick(View view) {
        super.onPrevPageClick(view);
        /* Click on the previous page. */
        if (currentPageNum>1) {
            currentPageNum--;
            updatePageControls(currentPageNum);
            populateChapterList();
        }
        else {
            // Going back from page 1 wraps to the last page: 250 chapters give page 3, and 200
            // give page 2.
            if(ndbBook.getChapters().size()%100==0)
            {   currentPageNum=ndbBook.getChapters().size()/100;}
            else {
                currentPageNum=ndbBook.getChapters().size()/100+1;
            }
            updatePageControls(currentPageNum);
            populateChapterList();
        }

    }

    @Override
    protected void onNextPageClick(View view) {
        super.onNextPageClick(view);
        /* Click on the next page. */
        if (currentPageNum * 100 < ndbBook.getChapters().size()) {
            currentPageNum++;
            updatePageControls(currentPageNum);
            populateChapterList();
        }
        else{
            // Next wraps to page 1 once the page covers the last chapter: on page 3 of 250, 300 >=
            // 250.
            currentPageNum=1;
            updatePageControls(currentPageNum);
            populateChapterList();
        }
    }

    @Override
    protected void onPageInput(String pageIndex) {
        super.onPageInput(pageIndex);

        // Blank input changes nothing. Unparsable input becomes the last page, and values are
        // clamped to 1 and the last page: with 200 chapters, input 5 becomes 2.
        if (pageIndex.equals("")) {
            return;
        }
        int pageCount = ndbBook.getChapters().size() / 100 + 1;
        int page = 1;
        try {
            page = Integer.parseInt(pageIndex);
        } catch (NumberFormatException e) {
            Logger.printException(e);
            page = pageCount;
        }
        /* Pages start from one. */
        if (page <= 0) {
            page = 1;
        }
        if (page >= pageCount) {
            /** If this book's chapter count is integral times of 100,
             the last page should be pageCount-1. */
            if(ndbBook.getChapters().size()%100==0)
            {
                page=ndbBook.getChapters().size()/100;
            }
            else           /* If the last page have chapters not a hundred, just display them. */
            {   page = ndbBook.getChapters().size()/100+1;}
        }
        setCurrentPage(page);

    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onListItemClick(parent, view, position, id);
        chapterAdapter.setSelected(position);
        chapterAdapter.notifyDataSetChanged();
        if (noChapters) {
            return;
        }

        /* Finish text viewer first. */
        BaseActivity activity = ActivityStack.getInstance().findActivity(new TextViewFilter(this));
        // An open text viewer found on the activity stack is finished before one is started for
        // the chosen chapter.
        if(Utils.isActivityValid(activity)) {
            activity.finish();
        }

        // Row position on the current page maps to global chapter (page - 1) * 100 + position.
        int index = (currentPageNum * 100) - 100 + position;
        // Row 5 on page 3 is chapter 205, and its start offset becomes the viewer's location.
        long location = ndbBook.getChapterOffsets()[index];

        Intent intent = new Intent(this, TextViewerActivity.class);
        intent.putExtra("absolutePath", currentFilePath);
        intent.putExtra("location", location);
        intent.putExtra("sectOffset", 0);
        if (fromSource != null) {
            intent.putExtra("from", "FileBrowser");
        } else {
            intent.putExtra("from", "chapterlist");
        }

        startActivityForResult(intent, REQUEST_TEXT_VIEWER);
    }




    @Override
    protected void onListItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        super.onListItemLongClick(parent, view, position, id);
    }

    /**
     * Applies the same clamping as onPageInput, and rebuilds controls and rows only when the page
     * actually changes.
     */
    public void setCurrentPage(int pageIndex) {
        final int PAGE_CHAPTER_COUNT = 100;

        if(pageIndex <=0){
            pageIndex=1;
        }
        if(pageIndex >= ndbBook.getChapters().size() / PAGE_CHAPTER_COUNT + 1)
        {
            if(ndbBook.getChapters().size()%PAGE_CHAPTER_COUNT==0)
            {pageIndex=ndbBook.getChapters().size()/PAGE_CHAPTER_COUNT;}
            else
            {   pageIndex= ndbBook.getChapters().size()/ PAGE_CHAPTER_COUNT + 1;}
        }

        // 与当前页相同，不作操作
        if (pageIndex == currentPageNum) {
            return;
        }

        currentPageNum = pageIndex;
        updatePageControls(currentPageNum);
        populateChapterList();
    }

    /**
     * The bar appears only above 100 chapters, and totals round up: 250 chapters show 3 pages, and
     * 300 show 3.
     */
    private void updatePageControls(int pageIndex) {
        if (ndbBook.getChapters().size() <= 100) {
            pageBar.setVisibility(View.GONE);
        } else if (ndbBook.getChapters().size() % 100 == 0) {
            pageBar.setVisibility(View.VISIBLE);
            setPageInfo(pageIndex, ndbBook.getChapters().size() / 100);
        } else {
            pageBar.setVisibility(View.VISIBLE);
            setPageInfo(pageIndex, ndbBook.getChapters().size() / 100 + 1);
        }

    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
    }

    @Override
    protected Bundle getBookmarkBundle() {
        Bundle params = new Bundle();
        params.putInt("type", 1);
        params.putString("bookName", getIntent().getStringExtra("filepath"));
        params.putString("bookID", getIntent().getStringExtra("markBookId"));
        params.putString("url", getIntent().getStringExtra("key_primeval_url"));
        params.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
        params.putString("chapterName", getIntent().getStringExtra("chapterName"));
        return params;
    }
    @Override
    protected Bundle getNoteBundle() {
        Bundle bundle = new Bundle();
        String filepath = getIntent().getStringExtra("filepath");
        String markBookId = getIntent().getStringExtra("markBookId");
        String url = getIntent().getStringExtra("key_primeval_url");
        int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
        String chapterName = getIntent().getStringExtra("chapterName");
        // A non-empty filepath gives type 1 with the book details; otherwise type 0 names the book
        // by the booknoteids extra.
        if(!TextUtils.isEmpty(filepath)){
            bundle.putInt("type", 1);
            bundle.putString("bookName", filepath);
            bundle.putString("bookID", markBookId);
            bundle.putString("url", url);
            bundle.putInt("chapterIndex", chapterIndex);
            bundle.putString("chapterName", chapterName);
        }else{
            bundle.putInt("type", 0);
            bundle.putString("bookName", getIntent().getStringExtra("booknoteids"));
        }
        return bundle;
    }
}
