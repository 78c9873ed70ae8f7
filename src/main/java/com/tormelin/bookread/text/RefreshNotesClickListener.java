/*
 * When clicked, records reading history, reloads the text panel's notes for the current chapter
 * index and name, then closes the first popup.
 */
package com.tormelin.bookread.text;

import android.view.View;

class RefreshNotesClickListener implements View.OnClickListener {
    final MessageHandler handler;

    RefreshNotesClickListener(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.activity.recordReadingHistory();
        handler.activity.textDraw.setBookNotes(handler.activity.chapterIndex, handler.activity.chapterName);
        handler.activity.dismissFirstPopup();
    }
}
