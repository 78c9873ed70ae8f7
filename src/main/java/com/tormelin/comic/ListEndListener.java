/*
 * End callback for the scrolling list; it makes the presenter's view show the end page, so the
 * view must still be attached.
 */
package com.tormelin.comic;

import com.tormelin.comicengine.draw.PageDrawLayer;
import com.tormelin.mvp.comic.ComicContract;

class ListEndListener implements PageDrawLayer.EndCallback  {
    final ComicPagePresenter owner;

    ListEndListener(ComicPagePresenter o){
        owner = o;
    }

    @Override
    public void onEnd() {
        ((ComicContract.View) owner.getView()).showEndPage();
    }
}
