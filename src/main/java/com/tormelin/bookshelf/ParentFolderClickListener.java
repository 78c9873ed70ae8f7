/*
 * On click, opens the move dialog for the parent of the current folder.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ParentFolderClickListener implements View.OnClickListener{
	
	final BookShelfEditor panel;
	
	ParentFolderClickListener(BookShelfEditor panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View sender)
	{
		//直接用父级菜单进入
		String currentFolder = panel.activity.getCurrentFolder();
		// Drops the last "/" segment, so "a/b/c" gives "a/b"; the path must contain "/", or
		// substring throws.
		String parentFolder = currentFolder.substring(0, currentFolder.lastIndexOf("/"));
		panel.showMoveDialog(parentFolder);
	}
}
