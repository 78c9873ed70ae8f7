/*
 * Accepts instances of TextViewerActivity or its subclasses and rejects null; the activity passed
 * in is only stored.
 */
package com.tormelin.bookread;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ActivityStack;

class TextViewerActivityFilter implements ActivityStack.ActivityFilter {
	TextViewerActivityFilter(EyestrainActivity activity) {
		this.activity = activity;
	}
	final EyestrainActivity activity;
	
	@Override
    public boolean accept(BaseActivity item) {
		return item != null && item instanceof TextViewerActivity;
    }
}
