/*
 * Presenter for the comic reader. It keeps the current book and the reading position
 * (chapterIndex, pageIndex, percent) and routes them to one of two layouts: a pager drawn through
 * PageDrawLayer, or a scrolling expandable list. activeLayout points to the layout in use.
 * bindView and bindListView must both run before openBook or loadBook, since those touch both
 * layouts. Position changes go through updatePosition, which stores them, passes them to the
 * layout only after setLayoutMode has set ready, and calls requestChapter to fetch missing chapter
 * data through the ChapterRequester. The small callback classes in this package hold this
 * presenter and read and write its package-private fields.
 */
package com.tormelin.comic;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.comic.category.ComicCategoryActivity;
import com.tormelin.comicengine.control.ControlLayer;
import com.tormelin.comicengine.draw.DrawView;
import com.tormelin.comicengine.draw.KeyListener;
import com.tormelin.comicengine.draw.PageDrawLayer;
import com.tormelin.comicengine.draw.ScrollOffset;
import com.tormelin.comicengine.layout.LayoutBase;
import com.tormelin.comicengine.layout.PagerLayout;
import com.tormelin.comicengine.layout.ScrollLayout;
import com.tormelin.comicengine.model.ChapterRequester;
import com.tormelin.comicengine.model.ComicBook;
import com.tormelin.comicengine.model.ComicBookFactory;
import com.tormelin.comicengine.model.ComicChapter;
import com.tormelin.comicengine.model.PageModel;
import com.tormelin.comicengine.model.PageModelBuilder;
import com.tormelin.comicengine.model.PageRenderer;
import com.tormelin.common.data.DataPullover;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.mvp.comic.ComicContract;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.BookAccessUtil;
import com.tormelin.util.BookChapterRequest;
import com.tormelin.download.DownloadManager;
import com.tormelin.util.Utils;

public class ComicPagePresenter extends BasePresenter implements ComicContract.Presenter {
    public ComicPagePresenter(ComicContract.View v) {
        super(v);
    }

    @Override
    public void bindView(ComicView imageView) {
        comicView = imageView;
        // The view's context must be an Activity; its real screen size, passed as its two values,
        // sets up the page renderer.
        int[] size = Utils.getRealScreenSize((Activity) ((ComicContract.View) getView()).getContext());

        pageLayouter = new PageRenderer(((ComicContract.View) getView()).getContext(), size[0], size[1], imageView);
        pageLayout = new PagerLayout<>(pageBuilder, comicView, pageLayouter);
        // Whichever of bindView and bindListView runs last leaves its layout active, until
        // setLayoutMode or switchLayout makes the choice.
        activeLayout = pageLayout;
        activeLayout.setPageListener(pagerListener);
        drawLayer = new PageDrawLayer(imageView.getContext(), pageLayout, comicView, new PagerEndListener(this), layerCallback);

        ControlLayer controlLayer = new ControlLayer(imageView.getContext(), keyHandler, comicView);
        drawLayer.setControlLayer(controlLayer);

        imageView.setDrawLayer(drawLayer);
    }

    @Override
    public void bindListView(ComicExpandableListView listView){
        listView.setScrollListener(new ListEndListener(this));
        listView.setClickListener(layerCallback);
        // The list layout reports a selected group through ListPositionListener, which requests
        // that chapter's data.
        scrollLayout = new ScrollLayout<>(listView, pageBuilder,  new ListPositionListener(this));
        scrollLayout.setPageListener(scrollListener);
        activeLayout = scrollLayout;
    }

    /**
     * pageIndex is read as a percentage: 50 becomes a percent of 0.5, while the position itself
     * starts at page 0 of chapterIndex. Both layouts must already be bound, or the setBook calls
     * fail on null.
     */
    public void openBook(ComicBook book, int chapterIndex, int pageIndex) {
        currentBook = book;

        scrollLayout.setBook(book);
        pageLayout.setBook(book);
        pageModel.setBook(book);
        updatePosition(chapterIndex, 0);
        setPercent(pageIndex / 100f);
    }


    /**
     * Fetches a chapter only when the chapter or its page data is missing; an already loaded
     * chapter just makes the active layout restore its position. A null book or a negative index
     * does nothing. setChapterRequester must have run before any fetch.
     */
    final void requestChapter(int chapterIndex) {
        if (currentBook == null)
            return;

        if (chapterIndex < 0)
            return;

        ComicChapter chapterData = currentBook.getChapter(chapterIndex);

        if (chapterData == null || chapterData.pageData == null) {
            chapterRequester.request(currentBook, chapterIndex);
        } else {
            activeLayout.restorePosition();
        }
    }

    /**
     * First it finishes a chapter opened through showChapter: that chapter is released, becomes
     * the position, and pendingIndex is cleared. Then, with no key-driven pendingChapter, the
     * current chapter is requested, or only redrawn if it is loaded. Otherwise the position moves
     * to pendingChapter, page 0, and pendingChapter is cleared.
     */
    @Override
    public void restorePosition() {
        if (pendingIndex != -1) {
            // getChapter must return a chapter for pendingIndex here; its result is used without a
            // check.
            currentBook.getChapter(pendingIndex).release();
            updatePosition(pendingIndex, 0);
            pendingIndex = -1;
        }

        if (pendingChapter == INVALID_INDEX) {
            requestChapter(chapterIndex);
        } else {
            updatePosition(pendingChapter, 0);
            pendingChapter = INVALID_INDEX;
        }
    }

    @Override
    public void goNextPage() {
        // Moves a whole chapter forward. Past the last chapter only the no-next notice shows. An
        // unlocked chapter the user can access is also shown through showChapter and kept as
        // pendingIndex. In every case below the check, the layout jumps to the chapter and it is
        // requested.
        int nextChapterIndex = activeLayout.getCurrentChapter() + 1;

        if (nextChapterIndex >= currentBook.getChapterCount()) {
            ((ComicContract.View) getView()).showNoNextChapter();
            return;
        }

        ComicChapter chapter = currentBook.getChapter(nextChapterIndex);

        if (chapter != null && !chapter.isLocked() && BookAccessUtil.canAccess(currentBook.getBookId())) {
            pendingIndex = nextChapterIndex;
            ((ComicContract.View) getView()).showChapter(currentBook, chapter);
        }

        activeLayout.jumpToChapter(nextChapterIndex);
        requestChapter(nextChapterIndex);
    }

    @Override
    public void goPrevPage() {
        // Moves a whole chapter back. A null, locked or inaccessible chapter is jumped to and
        // requested. An accessible one is only shown and kept as pendingIndex, with no jump here.
        int prevChapterIndex = activeLayout.getCurrentChapter() - 1;

        if (prevChapterIndex < 0) {
            ((ComicContract.View) getView()).showNoPrevChapter();
            return;
        }

        ComicChapter chapter = currentBook.getChapter(prevChapterIndex);

        if (chapter == null || chapter.isLocked() || !BookAccessUtil.canAccess(currentBook.getBookId())) {
            activeLayout.jumpToChapter(prevChapterIndex);
            requestChapter(prevChapterIndex);
        } else {
            pendingIndex = prevChapterIndex;
            ((ComicContract.View) getView()).showChapter(currentBook, chapter);
        }
    }

    @Override
    public void scrollToPage(int chapterIndex) {
        // The list scrolls straight to the chapter. The pager ignores chapterIndex: it restores
        // its position, or moves to a pending key-driven chapter at page 0 and clears it.
        if (activeLayout instanceof ScrollLayout) {
            ((ScrollLayout) activeLayout).scrollToPosition(chapterIndex);
        } else {
            if (pendingChapter == INVALID_INDEX) {
                activeLayout.restorePosition();
            } else {
                activeLayout.setPosition(pendingChapter, 0);
                pendingChapter = INVALID_INDEX;
            }
        }
    }

    @Override
    public void clearLayouts() {
        scrollLayout.onPause();
        pageLayout.onPause();
        scrollLayout.onResume();
        pageLayout.onResume();
    }

    @Override
    public void setChapterRequester(ChapterRequester s) {
        chapterRequester = s;
    }

    @Override
    public void openCategory(Activity activity) {
        try {
            // The book id must parse as a long, and a failure is only printed. The chapter is
            // passed 1-based, so index 0 becomes 1, with its id, which the contents mark.
            ComicChapter chapter = currentBook.getChapter(chapterIndex);
            ComicCategoryActivity.start(activity, Long.parseLong(currentBook.getBookId()),
                    chapterIndex + 1, currentBook.getBookName(), chapter == null ? "" : chapter.getId(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void switchLayout() {
        // The fraction read through the old layout carries over. Page 3 of 12 gives 0.25; with no
        // pages, the last stored percent is kept.
        float percent = this.percent;

        if (activeLayout.getPageCount() > 0) {
            percent = (float) activeLayout.getCurrentPage() / activeLayout.getPageCount();
        }

        // The outgoing layout's listener is cleared so its page events no longer reach the
        // presenter.
        activeLayout.setPageListener(null);

        // Toggles between the two modes and, unlike setLayoutMode, ignores the stored percent in
        // favour of the fraction measured above.
        if (layoutMode == NEW_COMIC_LAYOUT_CARTOON) {
            layoutMode = NEW_COMIC_LAYOUT_COMIC;
            activeLayout = pageLayout;
            activeLayout.setPageListener(pagerListener);
        } else {
            layoutMode = NEW_COMIC_LAYOUT_CARTOON;
            activeLayout = scrollLayout;
            activeLayout.setPageListener(scrollListener);
        }

        ((ComicContract.View) getView()).setLayoutMode(layoutMode);
        LogUtil.e("chapterIndex:+chapterIndex" + chapterIndex + ",pageindex:" + pageIndex + ",percent:" + percent);
        // chapterIndex and pageIndex were last written by a page listener or by updatePosition, so
        // the position carries over to the new layout.
        activeLayout.setPosition(chapterIndex, pageIndex);
        activeLayout.setPercent(percent);
    }


    @Override
    public boolean checkReadable() {
        // With no book, reading is allowed. Otherwise progress is saved first; an owned book
        // passes, and any other book shows the buy dialog and returns false.
        if (currentBook == null) {
            return true;
        }

        reportProgress();

        if (BookAccessUtil.isOwned(currentBook.getBookId())) {
            return true;
        }

        ((ComicContract.View) getView()).showBuyDialog(currentBook.getBookId(), currentBook.getBookName());
        return false;
    }

    void reportProgress() {
        try {
            // Progress is a whole percent of the active layout's pages. Page 5 of 20 gives 25.
            // With zero pages nothing is saved, and any exception, such as one from a null
            // chapter, is only printed.
            if (activeLayout.getPageCount() <= 0) {
                return;
            }
            int readProgress = (int) (activeLayout.getCurrentPage() * 100f / activeLayout.getPageCount());
            ComicChapter chapter = currentBook.getChapter(activeLayout.getCurrentChapter());
            DbManager.getReadRecordDb().saveBookInfo(currentBook.getBookId(), readProgress,
                    chapter.getName(), 250251, currentBook.getReadNdAction(),
                    chapter.getId(), chapter.getOrder(), currentBook.getBookName(), currentBook.getSource());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishReading() {
        if (currentBook != null) {
            BookAccessUtil.recordStat(250251, currentBook.getBookId(), currentBook.getBookName(), currentBook.getSource(), currentBook.getReadNdAction(), currentBook.getExtraKey());
            reportProgress();
        }
    }

    @Override
    public void loadBook(String bookId, String bookUrl, String bookName, int chapterIndex, int pageIndex, String ndAction) {
        BookChapterRequest.requestChapterData(bookId, BookChapterRequest.DO_TYPE_TWO, BookChapterRequest.TYPE_THREE, ndAction, "", chapterIndex + "");
        // An empty bookId builds the book from ComicBookFactory; otherwise the view itself must be
        // a Context.
        ComicBook book = TextUtils.isEmpty(bookId) ? ComicBookFactory.create(((ComicContract.View) getView()).getContext())
                : new ComicBook((Context) getView(), bookId, bookUrl);
        book.setNdAction(ndAction);
        book.setBookName(bookName);
        // The book opens before its info arrives, so position setup and chapter requests start at
        // once.
        openBook(book, chapterIndex, pageIndex);

        NetWriter nw = new NetWriter();
        nw.append("BookId", bookId);
        nw.append("dstat", TextUtils.isEmpty(ndAction) ? BookChapterRequest.BOOK_TYPE_DEFAULT : ndAction);
        String url = nw.url(119);
        String pullKey = BookAccessUtil.getPullKey(bookId);

        DataPullover pullover = new DataPullover();
        // Online, the info arrives later through ComicInfoCallback. Offline, a cached response
        // under the same pull key is used, and without one the error page shows.
        if (DownloadManager.isNetworkAvailable()) {
            pullover.pullAsync(DataPullover.Protocol.ACT, 119, url, ProtocolData.Response_119.class, null, pullKey, new ComicInfoCallback(this), true);
        } else {
            ProtocolData.Response_119 response = pullover.pullSync(DataPullover.Protocol.ACT, ProtocolData.Response_119.class, pullKey);
            if (response != null) {
                applyBookInfo(response);
            } else {
                showLoadError();
            }
        }

    }

    @Override
    public void applyBookInfo(ProtocolData.Response_119 basicInfo) {
        currentBook.setDisplayType(basicInfo.displayType);
        currentBook.setCoverUrl(basicInfo.CoverUrl);
        currentBook.setAuthorName(basicInfo.AuthorName);
        currentBook.setCommentAction(basicInfo.CommentNdaction);
        currentBook.setDetailAction(basicInfo.BookDetailNdaction);

        // Only displayType 2 continues. Logged-in users get mode 11, the list, and others get mode
        // 1, the pager. Any other type shows the error page, which also selects the list.
        if (basicInfo.displayType == 2) {
            setLayoutMode(BookAccessUtil.isLoggedIn() ? 11 : 1);
        } else {
            showLoadError();
        }
    }

    private void showTip(String text) {
        if (getView() != null) ((ComicContract.View) getView()).showTipText(text);
    }

    @Override
    public void openVisitUrl() {
        // With no book, or an empty visit URL, nothing opens. The view must be an Activity to
        // start the page.
        if (currentBook == null) return;
        String visitUrl = currentBook.getVisitUrl();
        if (!TextUtils.isEmpty(visitUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("code_visit_url", visitUrl);
            bundle.putBoolean("isFromRead", true);
            bundle.putInt("PARAM_MODEL_CODE", 1);
            AbstractActivityGroup.ActivityGroupHelper.startActivityInGroup((Activity) getView(), Utils.getStyleActivityClass(visitUrl), bundle,
                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
    }

    @Override
    public void showCurrentHint() {
        if (currentBook != null) showTip(currentBook.getTipText());
    }

    @Override
    public void createShortcut() {
        // The launcher intent reopens NewComicActivity with the book id, read action and name
        // extras, plus form_cut set to true. A current book is required.
        Intent shortcutIntent = Intent.makeMainActivity(new ComponentName(((ComicContract.View) getView()).getContext().getPackageName(), NewComicActivity.class.getName()));
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.putExtra("BOOK_ID_KEY", currentBook.getBookId());
        shortcutIntent.putExtra("READ_NDACTION_KEY", currentBook.getReadNdAction());
        shortcutIntent.putExtra("BOOK_NAME_KEY", currentBook.getBookName());
        shortcutIntent.putExtra("form_cut", true);
        BookAccessUtil.addShortcut((Context) getView(), currentBook.getBookName(), currentBook.getBookId(), currentBook.getReadNdAction(), shortcutIntent);
    }

    @Override
    public void setUpdateNotify(boolean checked, View viewToSelect) {
        NetWriter nw = new NetWriter();
        nw.append("BookIDS", currentBook.getBookId());
        // checked sends StateType 0 and unchecked sends 1. On success, FavoriteResultCallback sets
        // the remind state to the opposite of checked.
        nw.append("StateType", checked ? 0 : 1);
        String url = nw.url(70006);

        DataPullover pullover = new DataPullover();
        pullover.pullAsync(DataPullover.Protocol.ACT, 70006, url, ProtocolData.BaseResponse.class, null, null, new FavoriteResultCallback(this, checked, viewToSelect), true);
    }

    @Override
    public BaseModel createModel() {
        return createDefaultModel();
    }

    @Override
    public String currentChapterName() {
        int index = activeLayout.getCurrentChapter();
        return currentBook.getChapter(index).title;
    }

    @Override
    public void saveProgress() {
        reportProgress();
    }

    public ComicContract.Model createDefaultModel() {
        return null;
    }

    final void showLoadError() {
        // Selecting the list also sets ready before the error page shows. The view is checked only
        // for the error page.
        setLayoutMode(11);
        if (getView() != null) {
            ((ComicContract.View) getView()).showErrorPage();
        }
    }

    @Override
    public void setLayoutMode(int mode) {
        // ready lets updatePosition and setPercent reach the layout; before the first call here
        // they only store their values.
        ready = true;

        // 11 selects the scrolling list, any other value the pager
        if (mode == 11) {
            activeLayout.setPageListener(null);
            layoutMode = NEW_COMIC_LAYOUT_CARTOON;
            activeLayout = scrollLayout;
            activeLayout.setPageListener(scrollListener);
        } else {
            activeLayout.setPageListener(null);
            layoutMode = NEW_COMIC_LAYOUT_COMIC;
            activeLayout = pageLayout;
            activeLayout.setPageListener(pagerListener);
        }
        ((ComicContract.View) getView()).setLayoutMode(layoutMode);
        // The stored chapter, page and percent are replayed on the new layout, which then redraws.
        updatePosition(chapterIndex, pageIndex);
        setPercent(percent);
        activeLayout.restorePosition();
    }

    @Override
    public void setPosition(int mChapterIndex, int mPageIndex) {
        // One offset object goes to both layouts and the draw layer. Unlike updatePosition, this
        // changes no stored index and requests no data. bindView must have run, because it creates
        // drawLayer.
        ScrollOffset offset = new ScrollOffset();
        offset.chapterIndex = mChapterIndex;
        offset.pageIndex = mPageIndex;
        scrollLayout.setOffset(offset);
        pageLayout.setOffset(offset);
        drawLayer.setOffset(offset);
    }

    @Override
    public void setPercent(float value) {
        this.percent = value;

        if (ready)
            activeLayout.setPercent(value);
    }

    @Override
    public void updatePosition (int chapterIndex, int pageIndex){
        LogUtil.e("chapterIndex;"+chapterIndex+",pageindex;"+pageIndex);
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;

        if (ready) {
            activeLayout.setPosition(chapterIndex, pageIndex);
        }

        // The chapter is requested even before ready, so its data can load while no layout has
        // been chosen.
        requestChapter(chapterIndex);
    }

    @Override
    public void notifyChapterSelected(ComicBook book, int chapterIndex) {
        // The chapter is shown when the list is active with no pending chapter, or when it is
        // already the current chapter in either layout; it then becomes pendingIndex.
        if ((activeLayout instanceof ScrollLayout && pendingIndex == -1) || activeLayout.getCurrentChapter() == chapterIndex) {
            pendingIndex = chapterIndex;
            ((ComicContract.View) getView()).showChapter(book, book.getChapter(chapterIndex));
        }
    }

    @Override
    public void redrawPage() {
        if (activeLayout != null) {
            activeLayout.restorePosition();
        }
    }

    @Override
    public void reloadBook(String bookId) {
        // With no book open there is nothing to reset; otherwise the current chapter is requested
        // again after the reset.
        if (currentBook == null) {
            return;
        }

        currentBook.reset();
        requestChapter(chapterIndex);
    }

    @Override
    public void clearPendingIndex() {
        pendingIndex = -1;
    }

    /**
     * Callback objects made once for each presenter; each keeps a reference back to it and works
     * on its package-private fields.
     */
    PageDrawLayer.RefreshCallback layerCallback = new DrawLayerCallback(this);
    ComicContract.Presenter.ChapterListener viewCallback = new ChapterEventCallback(this);
    KeyListener keyHandler = new PageKeyHandler(this);
    LayoutBase.PageChangeListener pagerListener = new PagerPageListener(this);
    LayoutBase.PageChangeListener scrollListener = new ListPageListener(this);

    PagerLayout pageLayout;
    ScrollLayout scrollLayout;
    /**
     * Always either pageLayout or scrollLayout. The page listeners compare against it, so only the
     * active layout's events update the position.
     */
    LayoutBase<ComicChapter, ScrollOffset> activeLayout;
    PageModel pageModel = new PageModel();
    PageModelBuilder pageBuilder = new PageModelBuilder(pageModel);
    DrawView comicView;
    PageDrawLayer drawLayer;
    PageRenderer pageLayouter;

    /**
     * The last known position. The page listeners write all three, and segmentIndex receives the
     * chapter's page count.
     */
    int chapterIndex;
    int pageIndex;
    int segmentIndex;

    ComicBook currentBook;
    /**
     * Stays false until the first setLayoutMode call.
     */
    private boolean ready = false;
    private int layoutMode;
    private float percent;

    /**
     * pendingChapter holds a chapter chosen by key navigation, or INVALID_INDEX when there is
     * none. pendingIndex holds a chapter shown through showChapter, or -1 when there is none.
     */
    int pendingChapter = INVALID_INDEX;
    int pendingIndex = -1;

    static int INVALID_INDEX = -2;

    private ChapterRequester chapterRequester;

    /**
     * The mode codes sent to the view's setLayoutMode: 100 for the pager and 101 for the list.
     */
    private static final int NEW_COMIC_LAYOUT_COMIC = 100;
    private static final int NEW_COMIC_LAYOUT_CARTOON = 101;
}
