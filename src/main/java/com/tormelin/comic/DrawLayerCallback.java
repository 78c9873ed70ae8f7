/*
 * Refresh callback for the page draw layer. It asks the presenter's view to redraw its layer, and
 * does nothing once the view is gone.
 */
package com.tormelin.comic;

import com.tormelin.comicengine.draw.PageDrawLayer;
import com.tormelin.mvp.comic.ComicContract;

class DrawLayerCallback implements PageDrawLayer.RefreshCallback {
    final ComicPagePresenter owner;

    DrawLayerCallback(ComicPagePresenter o){
        owner = o;
    }

    @Override
    public void onLayerRefresh() {
        if (owner.getView() != null)
            ((ComicContract.View) owner.getView()).refreshLayer();
    }
}
