/*
 * Fetches one chapter off the main thread by calling the action's fetchChapter with the stored
 * handler, params, book, chapter index and shelf item. The active check runs only once, when the
 * thread starts. An action that becomes inactive after that point is not stopped by this thread.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.bookread.book.Book;
import com.tormelin.changdulib.shelf.model.ShelfItem;

class ReadOnlineThread extends Thread {
    final ReadOnlineNdAction action;
    final NdActionHandler handler;
    final NdAction.ActionParams params;
    final Book book;
    final int chapterIndex;
    final ShelfItem callback;

    ReadOnlineThread(ReadOnlineNdAction action,
                     NdActionHandler handler,
                     NdAction.ActionParams params,
                     Book book,
                     int chapterIndex,
                     ShelfItem callback) {
        this.action = action;
        this.handler = handler;
        this.params = params;
        this.book = book;
        this.chapterIndex = chapterIndex;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (action.isActive()) {
            action.fetchChapter(handler, params, book, chapterIndex, callback);
        }
    }
}
