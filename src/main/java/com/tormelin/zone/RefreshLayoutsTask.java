/*
 * Calls reload on every BookStoreLayout among the pager's current child views from the task's
 * background method, and returns null as its result.
 */
package com.tormelin.zone;

import android.os.AsyncTask;
import android.view.View;

/**
 * 刷新所有page的layout后台线程
 */
class RefreshLayoutsTask extends AsyncTask<Integer, Void, Integer> {
	final BookStoreActivity activity;

    RefreshLayoutsTask(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Integer... params) {

        if (activity.viewPager != null && activity.viewPager.getAdapter() != null) {
            // The child count is read once; viewPager is checked again on each pass, so if it
            // becomes null midway no further layouts are reloaded.
            int count = activity.viewPager.getChildCount();

            for (int i = 0; i < count; i++) {

                if (activity.viewPager != null) {
                    View child = activity.viewPager.getChildAt(i);

                    if (child != null && child instanceof BookStoreLayout) {
                        BookStoreLayout layout = (BookStoreLayout) child;
                        layout.reload();
                    }
                }
            }
        }
        return null;
    }

}
