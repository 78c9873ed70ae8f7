/*
 * Saves the selected note's color to the read-record database, leaves note editing, reloads the
 * current chapter's notes into the text panel and closes the popup.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.changdulib.Logger;

class SaveNoteClickListener implements View.OnClickListener {
    final MessageHandler handler;

    SaveNoteClickListener(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        HistoryDb db = DbManager.getReadRecordDb();
        try {
            db.updateNoteColor(handler.activity.textDraw.getSelectedNote());
        } catch (Exception e) {
            Logger.e(e);
        }
        handler.activity.textDraw.setNoteEditing(false);
        // Notes are reloaded before refreshNotes and invalidate, so the redraw works on the
        // reloaded set.
        handler.activity.textDraw.setBookNotes(handler.activity.chapterIndex, handler.activity.chapterName);
        handler.activity.textDraw.refreshNotes();
        handler.activity.textDraw.invalidate();
        handler.activity.firstPopup.dismiss();
        handler.activity.textDraw.setPopWndShowing(false);
        System.gc();
    }
}
