/*
 * Copies the text of HighlightStore's current note to the clipboard, not the text panel's selected
 * note, and confirms with a long toast.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.tormelin.HighlightStore;
import com.tormelin.R;
import com.tormelin.changdulib.Logger;
import com.tormelin.favorite.model.FavoriteNote;

class CopySearchClickListener implements View.OnClickListener {
    final MessageHandler handler;

    CopySearchClickListener(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        try {
            FavoriteNote NoteModel = HighlightStore.getCurrentNote();
            String noteText = handler.activity.getNoteText(NoteModel);
            ClipboardManager cbm = (ClipboardManager) handler.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cbm.setText(noteText);
            Toast.makeText(handler.activity.getApplicationContext(), handler.activity.getString(R.string.hint_copy_success), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Logger.e(e);
        }
        System.gc();
    }
}
