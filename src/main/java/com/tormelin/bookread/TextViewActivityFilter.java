/*
 * Accepts non-null activities of type text_view; ReadVoicePanelHandler uses the match to decide
 * whether the listen panel shows.
 */
package com.tormelin.bookread;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class TextViewActivityFilter implements ActivityStack.ActivityFilter {
	TextViewActivityFilter(ReadVoicePanelHandler owner) {
		this.owner = owner;
	}
	final ReadVoicePanelHandler owner;
	
	@Override
    public boolean accept(BaseActivity item) {
		return item != null && item.getActivityType() == BaseActivity.ActivityType.text_view;
    }

}
