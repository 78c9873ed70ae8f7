package com.tormelin.comic;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.comicengine.model.ComicBook;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Hands a page of the contents (request 117) to the chapter requester; a failed request hands null.
 */
class ContentsPullListener implements DataPullListener {
    final ComicChapterRequester requester;
    final ComicBook book;
    final int page;

    ContentsPullListener(ComicChapterRequester requester, ComicBook book, int page) {
        this.requester = requester;
        this.book = book;
        this.page = page;
    }

    @Override
    public void onPulled(int code, Object response, DataPullover.PullResult pullResult) {
        requester.onContents(book, page, (ProtocolData.Response_117) response);
    }

    @Override
    public void onError(int code, int error, DataPullover.PullResult pullResult) {
        requester.onContents(book, page, null);
    }
}
