/*
 * On click, reads the view's tag and, when it is a ShelfEntry, opens the move dialog for that
 * entry's sub book class; any other tag is ignored.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ShelfTagClickListener implements View.OnClickListener{
	
	final BookShelfEditor.ShelfGridAdapter holder;

	ShelfTagClickListener(BookShelfEditor.ShelfGridAdapter holder)
	{
		this.holder = holder;
	}

	@Override
	public void onClick(View v)
	{
		Object tag = v.getTag();
		
		if (tag instanceof ShelfEntry)
		{
			ShelfEntry entry = (ShelfEntry)tag;
			
			holder.editor.showMoveDialog(entry.getItem().getSubBookClass());
		}
	}
}
