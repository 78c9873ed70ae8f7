/*
 * Opens the note-colour picker from the note editing popup: it closes that popup, preselects the
 * editing note's colour, and wires the select, cancel and Cancel-button callbacks, each given this
 * listener so it can reach the activity.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.favorite.model.FavoriteNote;

class ColorButtonListener implements View.OnClickListener {
	
	final MessageHandler messageHandler;
	
	ColorButtonListener(MessageHandler messageHandler){
		this.messageHandler = messageHandler;
	}
	
	@Override
	public void onClick(View view) {

		messageHandler.activity.firstPopup.dismiss();				
		// With no note being edited, item 0 is preselected.
		int checkId = 0;
		FavoriteNote curNote = messageHandler.activity.textDraw.getEditingNote();
		if (curNote != null) {
			checkId = curNote.getColor();
		}
		new BuyDialog.AlertDialogBuilder(messageHandler.activity).setTitle(R.string.note_color)
				.setSingleChoiceItems(R.array.list_note_color_label, checkId,
						new ColorSelectListener(this)
						)
				.setOnCancelListener(new ColorDialogCancelListener(this))
				.setNegativeButton(R.string.cancel,new ColorDialogCancelClickListener(this)).create().show();
			
	}
}
