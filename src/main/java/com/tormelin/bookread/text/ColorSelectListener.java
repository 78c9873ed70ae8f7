/*
 * Applies a colour picked in the note-colour dialog: the chosen item index becomes the editing
 * note's colour, saved through the activity, and the default note colour in the settings; then
 * editing ends, and the chapter's notes are reset, reloaded and redrawn before the dialog closes.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.favorite.model.FavoriteNote;
import com.tormelin.HighlightStore;

class ColorSelectListener implements  DialogInterface.OnClickListener{
	
	final ColorButtonListener colorButtonListener;
	
	ColorSelectListener(ColorButtonListener colorButtonListener){
		this.colorButtonListener = colorButtonListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		FavoriteNote note = colorButtonListener.messageHandler.activity.textDraw
				.getEditingNote();
		// With no note being edited only the default colour changes, so picking item 2 still
		// stores 2 in the settings.
		if (note != null) {
			note.setColor(which);
			colorButtonListener.messageHandler.activity.saveFavorite(note);
		}
		// 修改标注颜色
		colorButtonListener.messageHandler.activity.settingContent
				.setNoteColor(which);
		colorButtonListener.messageHandler.activity.textDraw
				.setNoteEditing(false);
		HighlightStore.setNote((FavoriteNote) null);
		colorButtonListener.messageHandler.activity.textDraw
				.setBookNotes(
						colorButtonListener.messageHandler.activity.chapterIndex,
						colorButtonListener.messageHandler.activity.chapterName);
		colorButtonListener.messageHandler.activity.textDraw.reloadNotes();
		colorButtonListener.messageHandler.activity.textDraw.invalidate();

		dialog.dismiss();

		colorButtonListener.messageHandler.activity.textDraw.setPopWndShowing(false);
		System.gc();
	}
}
