/*
 * Click listener with an empty onClick, so the clicks it receives have no effect.
 */
package com.tormelin.bookshelf;

import android.view.View;

class NoOpClickListener implements View.OnClickListener{
	
	final BookShelfEditor panel;
	
	NoOpClickListener(BookShelfEditor panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View v){
	}
}
