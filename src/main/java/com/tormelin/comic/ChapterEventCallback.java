/*
 * Chapter listener that passes chapter events to the presenter's view. An opened chapter is shown
 * and its order is stored as the presenter's pendingIndex. The prev and next events only show the
 * no-previous or no-next chapter notice.
 */
package com.tormelin.comic;

import com.tormelin.comicengine.model.ComicBook;
import com.tormelin.comicengine.model.ComicChapter;
import com.tormelin.mvp.comic.ComicContract;

class ChapterEventCallback implements ComicContract.Presenter.ChapterListener {
    final ComicPagePresenter owner;
    ChapterEventCallback(ComicPagePresenter p){
        owner = p;
    }
    @Override
    public void onChapterOpened(ComicBook book, ComicChapter chapter) {
        // restorePosition later reads this index through getChapter, releases that chapter, moves
        // the position there and resets the index to -1.
        owner.pendingIndex = chapter.getOrder();
        ((ComicContract.View) owner.getView()).showChapter(book, chapter);
    }

    @Override
    public void onPrevChapter() {
        ((ComicContract.View) owner.getView()).showNoPrevChapter();
    }

    @Override
    public void onNextChapter() {
        ((ComicContract.View) owner.getView()).showNoNextChapter();
    }
}
