/*
 * Handles the colour dialog's Cancel button by ending note editing, clearing the stored highlight
 * note, closing the dialog and clearing the view's popup-showing flag; ColorDialogCancelListener
 * runs the same steps on a cancel.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.favorite.model.FavoriteNote;
import com.tormelin.HighlightStore;

class ColorDialogCancelClickListener implements DialogInterface.OnClickListener {
	
	final ColorButtonListener colorButtonListener;
	
	ColorDialogCancelClickListener(ColorButtonListener colorButtonListener){
		this.colorButtonListener = colorButtonListener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		colorButtonListener.messageHandler.activity.textDraw.setNoteEditing(false);	
		HighlightStore.setNote((FavoriteNote) null);
		dialog.dismiss();
		
		colorButtonListener.messageHandler.activity.textDraw.setPopWndShowing(false);
		System.gc();
	}
}
