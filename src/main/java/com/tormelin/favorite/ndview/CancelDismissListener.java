/*
 * Dismisses the note edit dialog when it is cancelled, such as by the back key, without saving
 * anything.
 */
package com.tormelin.favorite.ndview;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnCancelListener{
	
	final BookNoteAdapter.EditNoteClickListener owner;
	
	CancelDismissListener(BookNoteAdapter.EditNoteClickListener mOwner){
		this.owner = mOwner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
	
}
