/*
 * Accepts activities of type note_share, ro_chapter, epub_info or chm_viewer2 and rejects null;
 * DismissEyestrainListener uses it to choose a screen to close along with the prompt.
 */
package com.tormelin.bookread;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class ReadingActivityFilter implements ActivityStack.ActivityFilter {
	ReadingActivityFilter(DismissEyestrainListener owner) {
		this.owner = owner;
	}
	final DismissEyestrainListener owner;
	
	@Override
    public boolean accept(BaseActivity item) {
		if (item == null) {
			return false;
		}
		BaseActivity.ActivityType type = item.getActivityType();
		return type == BaseActivity.ActivityType.note_share
		|| type == BaseActivity.ActivityType.ro_chapter
		|| type == BaseActivity.ActivityType.epub_info
		|| type == BaseActivity.ActivityType.chm_viewer2;
    }
}
