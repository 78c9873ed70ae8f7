/*
 * Saves an edited note when the dialog's confirm button is pressed, then notifies the adapter's
 * change listener.
 */
package com.tormelin.favorite.ndview;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.changdulib.Logger;
import com.tormelin.favorite.model.FavoriteNote;

class SaveNoteListener implements DialogInterface.OnClickListener{
	
	final BookNoteAdapter.EditNoteClickListener owner;
	
	// Edit_note
	final EditText editText;
	SaveNoteListener(BookNoteAdapter.EditNoteClickListener owner,EditText editText){
		this.owner=owner;
		this.editText=editText;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// Dismissed first so the dialog closes even if the save fails.
		dialog.dismiss();
		// The note is read through the owner's captured position, and any failure, including a
		// database error, is only logged.
		try {
			HistoryDb db = DbManager.getReadRecordDb();
			FavoriteNote note = new FavoriteNote();
			// The note carries the row's id, which the update keys on, its book id and the new
			// content.
			note.setNoteId(owner.adapter.notes.get(owner.position).getId());
			note.setBookId(owner.adapter.notes.get(owner.position).getBookId());
			note.setContent(editText.getText().toString());

			db.updateNoteContent(note);
		} catch (Exception e) {
			Logger.logError(e);
		}
		// Called whether or not the update succeeded, so the listener cannot assume the new text
		// was stored.
		if(owner.adapter.listener!=null){
			owner.adapter.listener.onChanged();
		}
	}
}
