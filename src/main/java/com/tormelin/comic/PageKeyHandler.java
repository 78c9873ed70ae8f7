/*
 * Key handling for the reader's control layer, working on the presenter's active layout and
 * chapter state. canHandleKey asks the layout whether it can move in that direction. handleKey
 * turns the page and requests the chapter the layout then reports for that direction.
 * navigateByKey chooses between the edge notices, fetching a chapter, and opening it through the
 * presenter's chapter listener.
 */
package com.tormelin.comic;

import com.tormelin.comicengine.draw.KeyListener;
import com.tormelin.comicengine.model.ComicChapter;

// key 1 turns back, key 2 turns forward
class PageKeyHandler implements KeyListener {
    final ComicPagePresenter owner;
    PageKeyHandler(ComicPagePresenter o){
        owner = o;
    }

    @Override
    public boolean canHandleKey(int key) {
        switch (key) {
            case 1:
                return owner.activeLayout.canGoPrevPage();
            case 2:
                return owner.activeLayout.canGoNextPage();
            default:
                return false;
        }
    }

    @Override
    public void handleKey(int key) {
        // For any other key this stays INVALID_INDEX, so no chapter is requested.
        int chapterIndex = ComicPagePresenter.INVALID_INDEX;

        switch (key) {
            case 1:
                owner.activeLayout.turnPrevPage();
                chapterIndex = owner.activeLayout.getPrevPageIndex();
                break;
            case 2:
                owner.activeLayout.turnNextPage();
                chapterIndex = owner.activeLayout.getNextPageIndex();
                break;
        }

        if (chapterIndex != ComicPagePresenter.INVALID_INDEX) {
            owner.requestChapter(chapterIndex);
        }
    }

    @Override
    public void navigateByKey(int key) {
        int chapterIndex = -1;

        switch (key) {
            case 1:
                chapterIndex = owner.activeLayout.getPrevPageIndex();
                break;
            case 2:
                chapterIndex = owner.activeLayout.getNextPageIndex();
                break;
        }

        // -1 covers both a key other than 1 or 2 and an index from getPrevPageIndex that is before
        // the first chapter; both show the no-previous notice.
        if (chapterIndex == -1) {
            owner.viewCallback.onPrevChapter();
        } else if (chapterIndex >= owner.currentBook.getChapterCount()) {
            owner.viewCallback.onNextChapter();
        } else {
            // Stored before the chapter is fetched or opened, so restorePosition can later move
            // the layouts there.
            owner.pendingChapter = chapterIndex;
            ComicChapter mChapter = owner.currentBook.getChapter(chapterIndex);

            // A missing or locked chapter is fetched instead of opened. If chapter 4 of 10 is
            // locked, requestChapter(4) runs.
            if (mChapter == null || mChapter.isLocked()) {
                owner.requestChapter(chapterIndex);
            } else {
                owner.viewCallback.onChapterOpened(owner.currentBook, mChapter);
            }
        }
    }

    @Override
    public void onKeyUp(int keyData) {
    }
}
