/*
 * Position callback for the list layout: a selected group is taken as a chapter index and its data
 * is requested, unless no book is open.
 */
package com.tormelin.comic;

import com.tormelin.comicengine.model.PositionCallback;

class ListPositionListener implements PositionCallback {
    final ComicPagePresenter owner;

    ListPositionListener(ComicPagePresenter o) {
        owner = o;
    }

    @Override
    public void onPositionSelected(int groupPosition) {
        if (owner.currentBook == null)
            return;

        owner.requestChapter(groupPosition);
    }
}
