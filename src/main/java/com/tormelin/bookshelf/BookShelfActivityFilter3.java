/*
 * Accepts only non-null activities that are BookShelfActivity instances, for filtering the
 * activity stack.
 */
package com.tormelin.bookshelf;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

final class BookShelfActivityFilter3 implements ActivityStack.ActivityFilter {
	@Override
	public boolean accept(BaseActivity activity) {
		return activity != null && activity instanceof BookShelfActivity;
	}
}
