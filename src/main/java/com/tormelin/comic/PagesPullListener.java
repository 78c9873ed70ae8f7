package com.tormelin.comic;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.comicengine.model.ComicBook;
import com.tormelin.comicengine.model.ComicChapter;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Hands a chapter's pictures (request 20022) to the chapter requester; a failed request hands null.
 */
class PagesPullListener implements DataPullListener {
    final ComicChapterRequester requester;
    final ComicBook book;
    final ComicChapter chapter;

    PagesPullListener(ComicChapterRequester requester, ComicBook book, ComicChapter chapter) {
        this.requester = requester;
        this.book = book;
        this.chapter = chapter;
    }

    @Override
    public void onPulled(int code, Object response, DataPullover.PullResult pullResult) {
        requester.onPages(book, chapter, (ProtocolData.Response_20022) response);
    }

    @Override
    public void onError(int code, int error, DataPullover.PullResult pullResult) {
        requester.onPages(book, chapter, null);
    }
}
