/*
 * Closes the note edit dialog when its cancel button is pressed, discarding the edited text
 * without saving.
 */
package com.tormelin.favorite.ndview;

import android.content.DialogInterface;

class OkDismissListener implements DialogInterface.OnClickListener{
	
	final BookNoteAdapter.EditNoteClickListener owner;
	
	OkDismissListener(BookNoteAdapter.EditNoteClickListener mOwner){
		this.owner = mOwner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
