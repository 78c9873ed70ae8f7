/*
 * Callback for a move confirmation: button 2 asks the editor's callback to move into the folder
 * given at construction, and button 1 only dismisses the dialog.
 */
package com.tormelin.bookshelf;

import com.tormelin.widget.dialog.ConfirmDialog2;

class DialogConfirmListener implements ConfirmDialog2.ConfirmDialogCallback{
	
	final BookShelfEditor panel;
	final String text;
	final ConfirmDialog2 dialog;
	
	DialogConfirmListener(BookShelfEditor panel, String text, ConfirmDialog2 dialog)
	{
		this.panel = panel;
		this.text = text;
		this.dialog = dialog;
	}

	@Override
	public void doButton2(int buttonID)
	{
		// Skipped when the editor has no callback set.
		if (panel.callback != null)
			panel.callback.onFolderMove(text);
	}

	@Override
	public void doButton1(int ButtonID)
	{
		dialog.dismiss();
	}

}
