/*
 * Copies the text of the text panel's selected note to the clipboard and confirms with a long
 * toast.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.changdulib.Logger;

class CopyTextClickListener implements View.OnClickListener {
    final MessageHandler handler;

    CopyTextClickListener(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // A null textDraw or clipboard service throws inside the try and is only logged. In that
        // case System.gc is skipped, unlike in CopySearchClickListener.
        try {
            String noteText = handler.activity.getNoteText(handler.activity.textDraw.getSelectedNote());
            ClipboardManager cbm = (ClipboardManager) handler.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cbm.setText(noteText);
            Toast.makeText(handler.activity.getApplicationContext(), handler.activity.getString(R.string.hint_copy_success), Toast.LENGTH_LONG).show();
            System.gc();
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
