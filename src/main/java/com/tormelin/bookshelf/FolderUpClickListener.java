/*
 * On click, opens the editor's move dialog aimed at the root folder named by AppConfig2.rootTitle.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.AppConfig2;

class FolderUpClickListener implements View.OnClickListener{
	
	final BookShelfEditor panel;
	
	FolderUpClickListener(BookShelfEditor panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View v)
	{
		panel.showMoveDialog(AppConfig2.rootTitle);
	}
}
