/*
 * Page listener for the scrolling list. It stores the new chapter, page and page count in the
 * presenter and shows them, with the chapter name, on the view.
 */
package com.tormelin.comic;

import com.tormelin.comicengine.layout.LayoutBase;
import com.tormelin.comicengine.model.ComicChapter;
import com.tormelin.mvp.comic.ComicContract;

class ListPageListener implements LayoutBase.PageChangeListener {
    final ComicPagePresenter owner;

    ListPageListener (ComicPagePresenter o){
        owner = o;
    }

    @Override
    public void onPageChanged(int chapterIndex, int pageIndex, int pageCount) {
        // Events that arrive while the pager is active are dropped, so the list never overwrites
        // the pager's position.
        if (owner.activeLayout != owner.scrollLayout) {
            return;
        }

        owner.chapterIndex = chapterIndex;
        owner.pageIndex = pageIndex;
        owner.segmentIndex = pageCount;
        ComicChapter chapter = owner.currentBook.getChapter(chapterIndex);
        // A chapter missing from the book shows with an empty name.
        String name = chapter == null ? "" : chapter.getName();

        ((ComicContract.View) owner.getView()).showPageInfo(pageIndex, pageCount, chapterIndex, name);
    }
}
