package com.tormelin.comic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.cartoon.view.CartoonReadMenu;
import com.tormelin.comicengine.model.ComicBook;
import com.tormelin.comicengine.model.ComicChapter;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.mvp.comic.ComicContract;
import com.tormelin.util.CartoonBookUtils;
import com.tormelin.widget.dialog.ConfirmDialog;

/**
 * The comic reader: a book's pictures chapter by chapter, one page at a time (the pager) or one
 * under the other (the scrolling list), with the menu over them. Views are built here.
 */
public class NewComicActivity extends BaseMvpActivity implements ComicContract.View {
    public static final String BOOK_ID_KEY = "BOOK_ID_KEY";
    public static final String READ_NDACTION_KEY = "READ_NDACTION_KEY";
    public static final String BOOK_NAME_KEY = "BOOK_NAME_KEY";
    public static final String CHAPTER_INDEX_KEY = "CHAPTER_INDEX_KEY";
    public static final String PAGE_INDEX_KEY = "PAGE_INDEX_KEY";
    public static final String DSTAT_KEY = "DSTAT_KEY";
    /** Set by the desktop shortcut: the book opens where it was left. */
    public static final String FROM_SHORTCUT_KEY = "form_cut";
    /** The broadcast that a comic book has been bought ("KEY_BOOK_ID" names it): its reader reloads. */
    public static final String ACTION_BOOK_BOUGHT = "com.tormelin.comic.bought";
    static final int REQUEST_BUY = 10001;
    /** The presenter's layout id of the scrolling list. */
    static final int LAYOUT_LIST = 101;

    ComicView comicView;
    ComicExpandableListView listView;
    RefreshGroup refreshGroup;
    CartoonReadMenu readMenu;
    private TextView pageInfoView;
    private ComicChapterRequester chapterRequester;
    private BookIdReceiver bookIdReceiver;
    private String bookId;

    /**
     * Opens a book at a chapter (chapterIndex from 0, as text) and a percentage of its pages; an
     * open reader gives way to it.
     */
    public static void launch(Activity activity, String bookId, String bookName, String readNdAction,
            String chapterIndex, int pageIndex, String dstat) {
        Intent intent = new Intent(activity, NewComicActivity.class);
        intent.putExtra(BOOK_ID_KEY, bookId);
        intent.putExtra(BOOK_NAME_KEY, bookName);
        intent.putExtra(READ_NDACTION_KEY, readNdAction);
        intent.putExtra(CHAPTER_INDEX_KEY, chapterIndex);
        intent.putExtra(PAGE_INDEX_KEY, pageIndex);
        intent.putExtra(DSTAT_KEY, dstat);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected MvpPresenter newPresenter() {
        return new ComicPagePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initViews();

        ComicContract.Presenter presenter = (ComicContract.Presenter) getPresenter();
        presenter.bindView(comicView);
        presenter.bindListView(listView);
        chapterRequester = new ComicChapterRequester(this);
        presenter.setChapterRequester(chapterRequester);

        bookIdReceiver = new BookIdReceiver(this);
        // From API 33 a runtime receiver of the app's own broadcast must say it is not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(bookIdReceiver, new IntentFilter(ACTION_BOOK_BOUGHT), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bookIdReceiver, new IntentFilter(ACTION_BOOK_BOUGHT));
        }

        Intent intent = getIntent();
        bookId = intent.getStringExtra(BOOK_ID_KEY);
        String bookName = intent.getStringExtra(BOOK_NAME_KEY);
        int chapterIndex = parseIndex(intent.getStringExtra(CHAPTER_INDEX_KEY));
        int pageIndex = intent.getIntExtra(PAGE_INDEX_KEY, 0);
        if (intent.getBooleanExtra(FROM_SHORTCUT_KEY, false) && !TextUtils.isEmpty(bookId)) {
            chapterIndex = Math.max(0, DbManager.getReadRecordDb().getLastChapterIndex(bookId));
            pageIndex = DbManager.getReadRecordDb().getPercentumAt(bookId, chapterIndex);
        }
        readMenu.setTitleText(bookName);
        if (CartoonBookUtils.isInBookshelf(bookId)) {
            readMenu.setMarkTrue();
        }
        presenter.loadBook(bookId, intent.getStringExtra(READ_NDACTION_KEY), bookName, chapterIndex, pageIndex,
                intent.getStringExtra(DSTAT_KEY));
    }

    private static int parseIndex(String value) {
        try {
            return Math.max(0, Integer.parseInt(value));
        } catch (Exception e) {
            return 0;
        }
    }

    private void initViews() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        FrameLayout.LayoutParams fill = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        comicView = new ComicView(this);
        root.addView(comicView, fill);

        refreshGroup = new RefreshGroup(this);
        listView = new ComicExpandableListView(this);
        refreshGroup.addView(listView, new FrameLayout.LayoutParams(fill));
        refreshGroup.setMode(RefreshGroup.MODE_HEADER | RefreshGroup.MODE_FOOTER);
        refreshGroup.applyMode();
        refreshGroup.setOnHeaderViewRefreshListener(new RefreshListener(this, refreshGroup, false));
        refreshGroup.setOnFooterViewRefreshListener(new RefreshListener(this, refreshGroup, true));
        refreshGroup.setVisibility(View.GONE);
        root.addView(refreshGroup, new FrameLayout.LayoutParams(fill));

        pageInfoView = new TextView(this);
        pageInfoView.setTextColor(0xFFFFFFFF);
        pageInfoView.setShadowLayer(2, 1, 1, 0xFF000000);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        pageInfoView.setPadding(padding, padding, padding, padding);
        root.addView(pageInfoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        readMenu = new CartoonReadMenu(this, null);
        ComicMenuListener menuListener = new ComicMenuListener(this);
        readMenu.setMenuTopBarListener(menuListener);
        readMenu.setBottomMenuListener(menuListener);
        readMenu.setMenuItemProgressListener(menuListener);
        readMenu.setRightBtnListener(menuListener);
        readMenu.setPopItemListener(menuListener);
        root.addView(readMenu, new FrameLayout.LayoutParams(fill));

        setContentView(root);
    }

    /** Pulled down at the top of the list: the book is fetched again. */
    void refreshData() {
        ((ComicContract.Presenter) getPresenter()).reloadBook(bookId);
    }

    /** Pulled up at the end of the list: the next chapter. */
    void loadMoreData() {
        ((ComicContract.Presenter) getPresenter()).goNextPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((ComicContract.Presenter) getPresenter()).redrawPage();
    }

    @Override
    protected void onPause() {
        ((ComicContract.Presenter) getPresenter()).saveProgress();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(bookIdReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BUY) {
            chapterRequester.reset();
            if (resultCode == RESULT_OK) {
                sendBroadcast(new Intent(ACTION_BOOK_BOUGHT).putExtra("KEY_BOOK_ID", bookId));
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (readMenu.isMenuShowing()) {
            readMenu.hideMenu();
            return;
        }
        if (((ComicContract.Presenter) getPresenter()).checkReadable()) {
            super.onBackPressed();
        }
    }

    /** Flings turn the pages here; they don't close the screen. */
    @Override
    public boolean onFlingExitExcute() {
        return false;
    }

    @Override
    public void showNoNextChapter() {
        ToastUtil.show(R.string.last_chapter);
    }

    @Override
    public void showNoPrevChapter() {
        ToastUtil.show(R.string.first_chapter);
    }

    /** The chapter is opened at its first page. */
    @Override
    public void showChapter(ComicBook book, ComicChapter chapter) {
        readMenu.setTitleText(chapter.getName());
        ((ComicContract.Presenter) getPresenter()).restorePosition();
    }

    @Override
    public void setLayoutMode(int mode) {
        boolean list = mode == LAYOUT_LIST;
        refreshGroup.setVisibility(list ? View.VISIBLE : View.GONE);
        comicView.setVisibility(list ? View.GONE : View.VISIBLE);
    }

    /** On leaving a book that is not on the shelf: put it there? */
    @Override
    public void showBuyDialog(String bookId, String bookName) {
        ConfirmDialog dialog = new ConfirmDialog(this, 0, R.string.hint_exit_bookshelf_tip, R.string.cancel,
                R.string.join_the_bookshelf);
        dialog.show();
        dialog.setDialogListener(new ExitDialogListener(this));
    }

    @Override
    public void showTipText(String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtil.show(text);
        }
    }

    @Override
    public void showErrorPage() {
        refreshGroup.showErrorView();
    }

    @Override
    public void setCommentCount(int count) {
        readMenu.setCommentCount(String.valueOf(count));
    }

    @Override
    public void setUpdateRemind(boolean remind) {
        readMenu.setUpdateRemind(remind);
    }

    /** A tap in the middle: the menu shows or hides. */
    @Override
    public void refreshLayer() {
        if (readMenu.isMenuShowing()) {
            readMenu.hideMenu();
        } else {
            readMenu.showMenu();
        }
    }

    @Override
    public void showEndPage() {
        ToastUtil.show(R.string.chapter_menu_last);
    }

    @Override
    public void showPageInfo(int pageIndex, int pageCount, int chapterIndex, String chapterName) {
        String name = chapterName == null ? "" : chapterName;
        pageInfoView.setText(pageCount > 0 ? name + "  " + (pageIndex + 1) + "/" + pageCount : name);
        // the place as a percent, as it is saved and as the bar's drag gives it back
        readMenu.setProgress(pageCount > 0 ? pageIndex * 100 / pageCount : 0);
    }
}
