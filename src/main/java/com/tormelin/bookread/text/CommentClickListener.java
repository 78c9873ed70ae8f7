/*
 * Handles the comment button in the note editing popup: it finds the chapter holding the note
 * being edited, asks the activity to add a paragraph mark there, then closes the second popup.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.bookread.text.readfile.BaseChapter;
import com.tormelin.favorite.model.FavoriteNote;

class CommentClickListener implements View.OnClickListener {
	
	final MessageHandler messageHandler;
	
	CommentClickListener(MessageHandler messageHandler){
		this.messageHandler = messageHandler;
	}
	
	@Override
	public void onClick(View view) {
		FavoriteNote note = messageHandler.activity.textDraw.getEditingNote();
		BaseChapter chapter = messageHandler.activity.textDraw.getChapterOfNote(note);
		messageHandler.activity.addParagraphMark(chapter);
		messageHandler.activity.dismissSecondPopup();

	}
}
