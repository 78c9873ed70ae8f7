package com.tormelin.bookshelf;

import android.view.View;

class ShelfInfoClickListener implements View.OnClickListener{
	
	final BookShelfEditor panel;
	
	ShelfInfoClickListener(BookShelfEditor panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View sender)
	{
		// Makes a desktop shortcut of whatever item the editor currently holds.
		BookShelfPaths.showShelfInfo(panel.activity, panel.currentItem);
	}
}
