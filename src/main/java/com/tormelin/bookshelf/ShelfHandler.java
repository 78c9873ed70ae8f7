/*
 * Handler that answers every message, whatever its content, by asking the activity to fetch ad
 * data.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class ShelfHandler extends Handler{
	
	final BookShelfActivity activity;
	
	ShelfHandler(BookShelfActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg){
		activity.fetchAdData();
	}	
}
