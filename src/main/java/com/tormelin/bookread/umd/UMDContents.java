/*
 * Activity listing the chapters of a UMD book. onCreate reads the file path from the intent,
 * extracts the cover and detects whether the book is text or comic. It then stores the chapter
 * offsets and list in static fields, which the static lookups use for the book read last. loadData
 * either sends a file-browser launch straight to a viewer, or starts a thread whose message makes
 * the handler select the chapter named by the intent. Picking a row opens the text reader at that
 * chapter's location or opens the comic viewer. The reader can return RESULT_JUMP to reselect a
 * chapter.
 */
package com.tormelin.bookread.umd;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.browser.iconifiedText.ChapterListAdapter;
import com.tormelin.browser.iconifiedText.ChapterListItem;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.parser.umd.BookFile;
import com.tormelin.changdulib.parser.ndb.bean.ChapterCollection;
import com.tormelin.changdulib.parser.umd.CoverExtractor;
import com.tormelin.changdulib.parser.umd.UmdParser;
import com.tormelin.changdulib.parser.umd.UmdTypeDetector;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.favorite.model.HistoryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UMDContents extends ContentActivity {
    /**
     * Result code set for the caller when a row is picked in returnToCaller mode.
     */
    public static int resultCancel = 3;
    /**
     * Start offset of each chapter, shared statically; findChapterIndex relies on these being in
     * ascending order.
     */
    private static int[] chapterOffsets;
    private static ChapterCollection chapterList;

    private final String coverDir = "/covers/";

    /**
     * Request code used for both the reader and the comic viewer; onActivityResult reacts only to
     * this code.
     */
    private static final int REQUEST_READ = 1001;
    /**
     * These are the fileType values returned by UmdTypeDetector; any other value opens nothing on
     * click.
     */
    public static final int MODE_READER = 1;
    public static final int MODE_COMIC = 2;
    /**
     * Result the reader returns to ask this list to jump to the chapter given by its totalOffset
     * and offset extras.
     */
    public static final int RESULT_JUMP = 1000;

    private int fileType = 0;
    private boolean openedExternally;
    private UmdParser umdFile = new UmdParser();

    private String filePath = null;
    private boolean emptyChapters = false;
    private int lastChapterIndex = -1;
    private View headerView = null;
    /**
     * 表示返回时是否是向调用这返回结果
     */
    private boolean returnToCaller = false;

    private String bookName = null;
    private String fromSource = null;
    private boolean isLoaded = false;
    private ChapterListAdapter chapterAdapter = null;
    private int chapterCount = 0;
    private int pageIndex = 1;
    /**
     * Both stay -1 until showOffset sets them; refreshChapterList marks pageOffset as selected
     * only while pageIndex equals targetPage.
     */
    private int pageOffset = -1, targetPage = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.ListScrollBar);
        // This must run before loadData, which reads the fileType and filePath set here.
        readUmdFile();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 从文件浏览器进入时直接打开阅读界面
     *
     * @return 是否已启动文本阅读界面
     */
    private boolean openInExternalReader() {
        if ((fromSource != null) && (fromSource.equals("FileBrowser"))) {
            if (fileType == MODE_READER) {
                // Resumes from the saved read record for this path; without a record, every
                // position defaults to 0.
                HistoryItem item = DbManager.getReadRecordDb().findHistoryByPath(filePath);
                long totalOffset = 0;
                int sectOffset = 0, actualOffset = 0;
                if (item != null) {
                    totalOffset = item.getLocation();
                    sectOffset = item.getSectOffset();
                    actualOffset = item.getActualOffset();
                }
                Intent i = new Intent(this, TextViewerActivity.class);
                i.putExtra("from", "FileBrowser");
                i.putExtra("absolutePath", filePath);
                i.putExtra("location", totalOffset);
                i.putExtra("sectOffset", sectOffset);
                i.putExtra("actualOffset", actualOffset);
                // Reader mode returns true, so loadData skips the list load.
                startActivityForResult(i, REQUEST_READ);
                return true;
            } else if (fileType == MODE_COMIC) {
                Intent intent = new Intent();
                intent = new Intent(getBaseContext(), ComicActivity.class);
                intent.setData(Uri.fromFile(new File(filePath)));
                startActivity(intent);
                // The comic branch falls through to return false after finish, so loadData still
                // starts the load thread.
                finish();
            }
        }
        return false;
    }

    /**
     * 获取在当前章节的临近(1:前一章，2:后一章)的起始偏移位置
     */
    public static int getAdjacentChapterOffset(long totalOffset, int which) {
        // which is also added to totalOffset before the lookup. Example with offsets 0, 500 and
        // 1200 and totalOffset 700: which 1 looks up 701, finds chapter 1 and returns 0; which 2
        // looks up 702, finds chapter 1 and returns 1200. The first chapter has no previous
        // chapter and the last has no next, so both give -1, as does any other value of which.
        int chapterIndex = findChapterIndex(totalOffset, which);
        if (chapterIndex == -1) return -1;
        switch (which) {
            case 1:
                if (chapterIndex > 0) {
                    return chapterOffsets[chapterIndex - 1];
                }
                break;
            case 2:
                if (chapterIndex < chapterOffsets.length &&
                        ++chapterIndex < chapterOffsets.length) {
                    return chapterOffsets[chapterIndex];
                }
                break;
        }
        return -1;
    }

    public static String getChapterName(long totalOffset) {
        // Gives "" when no chapter matches, when the index is past the chapter list, or when the
        // lookup throws (which is logged), for instance while chapterList is still null.
        int chapterIndex = findChapterIndex(totalOffset, 0);

        try {
            if (chapterIndex != -1 && chapterIndex < chapterList.size()) {
                return chapterList.get(chapterIndex).getTitle();
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return "";
    }

    /**
     * Extracts the cover, then takes the book name from the path: "/books/a.umd" gives "a". If
     * anything in the second try throws, the static chapter tables keep the previous book's values.
     */
    private void readUmdFile() {
        Bundle bundle = getIntent().getExtras();
        // The absolutePath extra is required; without it this line throws before any other field
        // is set.
        filePath = new String(bundle.getString("absolutePath"));
        fromSource = bundle.getString("from");
        isFromBrowser = bundle.getBoolean("from_the_outside", false);
        try {
            CoverExtractor coverWriter = new CoverExtractor(filePath);
            coverWriter.extractCover();
        } catch (Exception e) {
            Logger.e(e);
        }
        try {
            int start = filePath.lastIndexOf("/");
            int end = filePath.lastIndexOf(".");
            if (end <= start) {
                end = filePath.length();
            }
            bookName = filePath.substring(start + 1, end);
            // Detection fills umdFile, whose chapter offsets and chapter list are then published
            // to the static fields.
            fileType = UmdTypeDetector.detectType(filePath, umdFile);
            chapterOffsets = umdFile.chapterOffsets;
            chapterList = umdFile.getChapters();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Clamps page between 1 and the last page, and refreshes only when the page changed. Example
     * with 30 chapters: 30 / Integer.MAX_VALUE is 0, so any page of 1 or more becomes 1, and with
     * pageIndex already 1 nothing is redrawn.
     */
    public void setPage(int page) {
        if (page <= 0) {
            page = 1;
        }
        // 超过总页数时取最后一页
        if (page >= umdFile.getChapters().size() / Integer.MAX_VALUE + 1) {
            if (umdFile.getChapters().size() % Integer.MAX_VALUE == 0) {
                page = umdFile.getChapters().size() / Integer.MAX_VALUE;
            } else {
                page = umdFile.getChapters().size() / Integer.MAX_VALUE + 1;
            }
        }
        // 页码未变
        if (page == pageIndex) {
            return;
        }
        pageIndex = page;
        updatePageLabel(pageIndex);
        refreshChapterList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Created during construction, so messages from UmdLoadThread are handled on the activity's
     * main thread.
     */
    Handler handler = new ChapterOffsetHandler(this);

    /**
     * offset is a chapter index, as returned by findChapterIndex, and is split into a page and a
     * row. With 30 chapters and index 5 that gives page 1 and row 5, which refreshChapterList
     * marks as selected and setSelection scrolls to.
     */
    final void showOffset(int offset) {
        targetPage = (offset / Integer.MAX_VALUE) + 1;
        pageIndex = targetPage;
        pageOffset = (offset % Integer.MAX_VALUE);
        updatePageLabel(pageIndex);
        refreshChapterList();
        if (pageIndex == targetPage) {
            listView.setSelection(pageOffset);
            listView.requestFocus();
        }
        setTabIndex(0);
        setTabOffset(0);

        // The page bar appears only when the book's total length exceeds Integer.MAX_VALUE.
        if (umdFile.getTotalLength() > Integer.MAX_VALUE) {
            pageBar.setVisibility(View.VISIBLE);
        } else {
            pageBar.setVisibility(View.GONE);
        }
    }

    /**
     * The total page count is the number of chapters divided by the page size, plus one for a
     * partial page: 30 chapters give 1 page, and an empty list gives 0.
     */
    private void updatePageLabel(int pageIndex) {
        if (umdFile.getChapters().size() % Integer.MAX_VALUE == 0) {
            setPageInfo(
                    pageIndex,
                    umdFile.getChapters().size() / Integer.MAX_VALUE);
            pageText.setText(pageIndex + "/"
                    + umdFile.getChapters().size()
                    / Integer.MAX_VALUE);
        } else {
            setPageInfo(
                    pageIndex,
                    umdFile.getChapters().size() / Integer.MAX_VALUE + 1);
        }
    }

    /**
     * 页数变化后刷新chapterList
     */
    private void refreshChapterList() {
        // Until the chapter list is known, nothing is drawn and the old adapter stays.
        if (chapterList == null) {
            return;
        }
        chapterCount = chapterList.size();
        List<ChapterListItem> list = new ArrayList<ChapterListItem>();
        int index = 0;
        // index counts 1-based chapter numbers and is increased before each use. So page 1 with 30
        // chapters adds chapters 1 to 30 and stops at 31.
        index = (pageIndex - 1) * Integer.MAX_VALUE;
        if (!chapterList.isEmpty()) {
            for (int i = 0; i < Integer.MAX_VALUE; i++) {
                index++;
                if (index > chapterCount) {
                    break;
                }
                list.add(new ChapterListItem(chapterList.get(index - 1).getTitle(), null));
            }
        } else {
            // An empty book shows one placeholder row, and emptyChapters makes a click open the
            // reader at location 0.
            emptyChapters = true;
            list.add(new ChapterListItem(getString(R.string.no_chapter), null));
        }
        // A new adapter is built on every refresh, so the selection is reapplied only on the
        // target page.
        chapterAdapter = new ChapterListAdapter(this);
        chapterAdapter.setItems(list);
        listView.setAdapter(chapterAdapter);
        if (pageIndex == targetPage) {
            chapterAdapter.setSelectedPosition(pageOffset);
        }
    }

    /**
     * Returns the index of the chapter that contains totalOffset + which. It takes the first entry
     * at or past the offset and steps back one unless that entry is an exact match or the first
     * entry. With offsets 0, 500 and 1200: 500 gives 1, 700 gives 1, 1500 gives 2 through the
     * last-entry branch, and -5 gives 0. A null table gives -1, and a non-empty table always
     * returns inside the loop.
     */
    static int findChapterIndex(long totalOffset, int which) {
        totalOffset += which;
        if (chapterOffsets == null) {
            return -1;
        }
        int last = chapterOffsets.length - 1;
        //查找当前章节位置
        for (int i = 0; i < chapterOffsets.length; i++) {
            if (totalOffset <= chapterOffsets[i]) {
                return (totalOffset == chapterOffsets[i] || i == 0) ? i : (i - 1);
            } else if ((i == last) && (totalOffset >= chapterOffsets[last])) {
                return last;
            }
        }
        if ((which == 1)) {
            if (totalOffset >= chapterOffsets[last]) {
                return last;
            }
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_READ) {
            // The reader's jump result re-shows the list at the chapter for its extras; any other
            // result from either viewer closes this list.
            if (resultCode == RESULT_JUMP) {
                long totalOffset = data.getLongExtra("totalOffset", 0);
                int which = data.getIntExtra("offset", 0);
                int chapterOffset = findChapterIndex(totalOffset, which);
                showOffset(chapterOffset);
            } else {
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
        openedExternally = openInExternalReader();
        if(!openedExternally) {
            // The thread only posts to handler, so the chapter selection itself runs in
            // ChapterOffsetHandler.
            new UmdLoadThread(this).start();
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
    protected void onPrevPageClick(View v) {
        super.onPrevPageClick(v);
        // Going back from page 1 wraps to the last page, which is page 1 for any chapter count
        // this page size allows.
        if (pageIndex > 1) {
            pageIndex--;
            updatePageLabel(pageIndex);
            refreshChapterList();
        } else {
            pageIndex = umdFile.getChapters().size() / Integer.MAX_VALUE + 1;
            updatePageLabel(pageIndex);
            refreshChapterList();
        }
    }

    @Override
    protected void onNextPageClick(View v) {
        super.onNextPageClick(v);
        // Advances only while chapters remain past this page. On page 1, 1 * Integer.MAX_VALUE is
        // never below an int size, so it wraps back to 1.
        if (pageIndex * Integer.MAX_VALUE < umdFile.getChapters().size()) {
            pageIndex++;
            updatePageLabel(pageIndex);
            refreshChapterList();
        } else {
            pageIndex = 1;
            updatePageLabel(pageIndex);
            refreshChapterList();
        }
    }

    @Override
    protected void onPageInput(String currentKeyString) {
        super.onPageInput(currentKeyString);
        // Empty input is ignored. Text that is not a number jumps to the last page, and the result
        // is clamped the same way as in setPage.
        if (currentKeyString.equals("")) {
            return;
        }
        int defaultPage = 1;
        int inputPage = pageIndex;
        try {
            inputPage = Integer.parseInt(currentKeyString);
        } catch (NumberFormatException exception) {
            inputPage = umdFile.getChapters().size() / Integer.MAX_VALUE + 1;
            Logger.logException(exception);
        }
        if (inputPage <= 0) {
            inputPage = defaultPage;
        } else if (inputPage >= umdFile.getChapters().size() / Integer.MAX_VALUE + 1) {
            if (umdFile.getChapters().size() % Integer.MAX_VALUE == 0) {
                inputPage = umdFile.getChapters().size() / Integer.MAX_VALUE;
            } else {
                inputPage = umdFile.getChapters().size() / Integer.MAX_VALUE + 1;
            }
        }
        setPage(inputPage);
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onListItemClick(parent, view, position, id);
        // Marks the clicked row before launching, so the list shows the selection if this activity
        // stays open.
        chapterAdapter.setSelectedPosition(position);
        chapterAdapter.notifyDataSetChanged();

        if (fileType == MODE_READER) {
            if (returnToCaller) {
                setResult(resultCancel);
            } else {
                // Closes any text reader that is already open before starting a new one.
                BaseActivity filtered = ActivityStack.getInstance().findActivity(new TextViewActivityFilter(this));
                if (filtered != null) {
                    filtered.finish();
                }
                Intent i = new Intent(this, TextViewerActivity.class);
                Bundle b = new Bundle();
                if (!emptyChapters) {
                    // The absolute chapter number is the row plus the chapters on earlier pages;
                    // the cast requires umdFile to be a BookFile.
                    long o = ((BookFile) umdFile).getChapterLocation(position + (pageIndex - 1) * Integer.MAX_VALUE);
                    b.putLong("location", o);
                } else {
                    b.putLong("location", 0);
                }
                b.putInt("sectOffset", 0);
                b.putString("absolutePath", filePath);
                i.putExtras(b);
                startActivityForResult(i, REQUEST_READ);
            }
            // In reader mode, this list finishes after either branch.
            finish();
        }

        // Comic mode keeps the list open and waits for the viewer's result on REQUEST_READ.
        if (fileType == MODE_COMIC) {
            Intent intent = new Intent();
            intent = new Intent(getBaseContext(), ComicActivity.class);
            intent.setData(Uri.fromFile(new File(filePath)));
            startActivityForResult(intent, REQUEST_READ);
        }
    }

    @Override
    protected void onListItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        super.onListItemLongClick(parent, view, position, id);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
    }

    @Override
    protected Bundle getBookmarkBundle() {
        // Copies the book and chapter extras from the launching intent; missing strings stay null,
        // and chapterIndex defaults to -1.
        Bundle bundleForResume = new Bundle();
        bundleForResume.putInt("type", 1);
        bundleForResume.putString("bookName",
                getIntent().getStringExtra("filepath"));
        bundleForResume.putString("bookID",
                getIntent().getStringExtra("markBookId"));
        bundleForResume.putString("url",
                getIntent().getStringExtra("key_primeval_url"));
        bundleForResume.putInt("chapterIndex", getIntent().getIntExtra(
                "chapterIndex", -1));
        bundleForResume.putString("chapterName",
                getIntent().getStringExtra("chapterName"));
        return bundleForResume;
    }

    @Override
    protected Bundle getNoteBundle() {
        Bundle bNotesForResume = new Bundle();
        String path = getIntent().getStringExtra("filepath");
        String bookId = getIntent().getStringExtra("markBookId");
        String url = getIntent().getStringExtra("key_primeval_url");
        int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
        String chapterName = getIntent().getStringExtra("chapterName");
        // A non-empty filepath gives a type 1 bundle like the one from getBookmarkBundle;
        // otherwise, type 0 carries the booknoteids extra as bookName.
        if (!TextUtils.isEmpty(path)) {
            bNotesForResume.putInt("type", 1);
            bNotesForResume.putString("bookName", path);
            bNotesForResume.putString("bookID", bookId);
            bNotesForResume.putString("url", url);
            bNotesForResume.putInt("chapterIndex", chapterIndex);
            bNotesForResume.putString("chapterName", chapterName);
        } else {
            bNotesForResume.putInt("type", 0);
            bNotesForResume.putString("bookName",
                    getIntent().getStringExtra("booknoteids"));
        }
        return bNotesForResume;
    }
}
