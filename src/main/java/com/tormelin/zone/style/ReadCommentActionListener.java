/*
 * Bridges a readcomment action back to PagePullLoader in the same way as the readbyte listener:
 * the executor's request code and params go straight to requestPage together with the pagination,
 * listener and tab key captured at load time.
 */
package com.tormelin.zone.style;

import android.content.ContentValues;

import com.tormelin.common.data.DataPullover;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadCommentNdAction;

class ReadCommentActionListener implements ReadCommentNdAction.OnByteReadingListener {
    final PagePullLoader pageLoader;
    final DataPullover pullover;
    final ContentValues values;
    final StylePagination pagination;
    final PagePullLoader.PageLoadListener loadListener;
    final String tabkey;

    ReadCommentActionListener(PagePullLoader pageLoader, DataPullover pullover, ContentValues values, StylePagination pagination, PagePullLoader.PageLoadListener loadListener, String tabkey) {
        this.pageLoader = pageLoader;
        this.pullover = pullover;
        this.values = values;
        this.pagination = pagination;
        this.loadListener = loadListener;
        this.tabkey = tabkey;
    }

    @Override
    public boolean onByteReading(int requestCode, NdAction.ActionParams params) {
        // Returns true once the page request has been handed to the loader; values still reflect
        // the page index from when the load began.
        this.pageLoader.requestPage(pullover, values, pagination, loadListener, tabkey, requestCode, params);
        return true;
    }

}
