/*
 * When clicked, passes the text panel's currently selected note to the activity's
 * shareFavoriteNote.
 */
package com.tormelin.bookread.text;

import android.view.View;

class ReadNoteClickListener implements View.OnClickListener {
    final MessageHandler handler;

    ReadNoteClickListener(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.activity.shareFavoriteNote(handler.activity.textDraw.getSelectedNote());
    }
}
