package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.bookread.text.readfile.BaseChapter;

class BookmarkClickListener implements View.OnClickListener {
    final MessageHandler handler;

    BookmarkClickListener(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // The bookmark is taken for the chapter the text view shows now, then the popup is closed.
        BaseChapter chapter = handler.activity.textDraw.getCurrentChapter();
        TextViewerActivity.addBookmark(handler.activity, chapter);
        handler.activity.dismissFirstPopup();
    }
}
