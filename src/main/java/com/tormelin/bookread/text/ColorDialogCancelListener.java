/*
 * Runs when the colour dialog is cancelled rather than closed by a button: it ends note editing,
 * clears the stored highlight note, dismisses the dialog and clears the view's popup-showing flag.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.favorite.model.FavoriteNote;
import com.tormelin.HighlightStore;

class ColorDialogCancelListener implements DialogInterface.OnCancelListener {
	
	final ColorButtonListener colorButtonListener;
	
	ColorDialogCancelListener(ColorButtonListener colorButtonListener){
		this.colorButtonListener = colorButtonListener;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		colorButtonListener.messageHandler.activity.textDraw.setNoteEditing(false);
		HighlightStore.setNote((FavoriteNote) null);
		dialog.dismiss();
				
		colorButtonListener.messageHandler.activity.textDraw.setPopWndShowing(false);
		System.gc();
		
	}
}
