/*
 * End callback for the page draw layer; it makes the presenter's view show the end page, so the
 * view must still be attached.
 */
package com.tormelin.comic;

import com.tormelin.comicengine.draw.PageDrawLayer;
import com.tormelin.mvp.comic.ComicContract;

class PagerEndListener implements PageDrawLayer.EndCallback {
    final ComicPagePresenter owner;

    PagerEndListener(ComicPagePresenter o){
        owner = o;
    }

    @Override
    public void onEnd() {
        ((ComicContract.View) owner.getView()).showEndPage();
    }
}
