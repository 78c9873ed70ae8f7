/*
 * Shares the note currently held in HighlightStore through the activity when the popup's share
 * button is pressed.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.HighlightStore;

class ShareClickListener implements View.OnClickListener {
	
	final MessageHandler messageHandler;
	
	ShareClickListener(MessageHandler messageHandler){
		this.messageHandler = messageHandler;
	}
	
	@Override
	public void onClick(View v) {
		messageHandler.activity.shareFavoriteNote(HighlightStore.getNote());
	}
}
