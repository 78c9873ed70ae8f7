package com.tormelin.home;

import com.tormelin.bookshelf.BookCountResult;
import com.tormelin.changdulib.parser.ndb.ResultCallback;

/**
 * Takes the new message count after the message screen closed: it is stored as the badge count
 * and the messages entry of the menu grid gets its red point.
 */
class NdActionCallback extends ResultCallback<BookCountResult> {
    final Changdu home;

    NdActionCallback(Changdu owner) {
        home = owner;
    }

    @Override
    public void onResult(BookCountResult result) {
        if (result == null) {
            return;
        }
        home.saveBadgeCount(result.count);
        if (home.headGrid != null) {
            home.headGrid.setRedPoint(result.count > 0, 3);
        }
        home.updateMsgBadge(result.count);
    }
}
