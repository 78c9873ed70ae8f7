/*
 * Closes the shelf menu and starts the file browser activity from the menu's context, provided
 * Utils.hasDebugFlags passes for the view's hash code with 2000.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.view.View;

import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.util.Utils;

class FileBrowserClickListener2 implements View.OnClickListener {
	
	final BookShelfMenuView.MenuItemBinder holder;
	
	FileBrowserClickListener2(BookShelfMenuView.MenuItemBinder holder){
		this.holder=holder;
	}

	@Override
	public void onClick(View v) {
		// 限定时间内只接受一次点击事件.
		if (!Utils.hasDebugFlags(v.hashCode(), 2000))
			return;

		holder.menuView.dismiss();
		Intent intent = new Intent(holder.menuView.context,
				FileBrowser.class);
		holder.menuView.context.startActivity(intent);
	}
}
