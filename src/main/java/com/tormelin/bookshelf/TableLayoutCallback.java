/*
 * Answers the shelf table layout's questions about whether it may scroll, using the activity's
 * state. A true answer comes with the shelf layout being reset or scrolled here as a side effect.
 * The index-based checks look up the cached page view in the pager, so a page that is not cached
 * yields false.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;
import com.tormelin.util.Utils;

/**
 * 上下滚动回调
 */

class TableLayoutCallback implements BookShelfTableLayout.ShowTopListener {

    final BookShelfActivity activity;

    TableLayoutCallback(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canScrollUp() {
        if (activity.isTitleBarBelow(activity.titleBarLocation)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean canScrollDown() {
        View view = activity.shelfPagerAdapter.getCachedPageView(activity.shelfPager.getCurrentItem());
        if (view != null) {
            // When the page's parent holds a search field, the keyboard is hidden and focus
            // cleared before answering.
            if (((View) view.getParent()).findViewById(R.id.search_text) != null) {
                Utils.hideKeyboard(((View) view.getParent()).findViewById(R.id.search_text));
                ((View) view.getParent()).findViewById(R.id.search_text).clearFocus();
                activity.focusHiddenButton();
            }
            if (!activity.isSearching) {
                activity.refreshSearchPanel();
            }
            // True only for a BookShelfTableLayout page while the activity has a shelf layout;
            // that layout is reset before answering.
            if (view instanceof BookShelfTableLayout && activity.shelfLayout != null) {
                activity.shelfLayout.resetLayout();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canScrollUpAt(int index) {
        // restorePage holds the page that was current at the last touch, set by
        // TouchRecordListener. A call for that page consumes it: after a touch on page 2,
        // canScrollUpAt(2) returns false and resets restorePage to -1, so a second call for page 2
        // goes on to the checks below.
        if (index == activity.restorePage) {
            activity.restorePage = -1;
            return false;
        }
        // skipTouch is also a one-shot flag; it is cleared as it is read, so only one call is
        // refused.
        if (activity.skipTouch) {
            activity.skipTouch = false;
            return false;
        }
        if (index < 0) {
            return false;
        }
        View view = activity.shelfPagerAdapter.getCachedPageView(index);
        if (view != null) {
            if (((View) view.getParent()).findViewById(R.id.search_text) != null) {
                Utils.hideKeyboard(((View) view.getParent()).findViewById(R.id.search_text));
                ((View) view.getParent()).findViewById(R.id.search_text).clearFocus();
            }
            if (view instanceof BookShelfTableLayout && activity.shelfLayout != null) {
                activity.shelfLayout.scrollToOffset(100);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canScrollDownAt(int index) {
        if (index < 0) {
            return false;
        }
        View view = activity.shelfPagerAdapter.getCachedPageView(index);
        if (view != null) {
            if (view instanceof BookShelfTableLayout && activity.shelfLayout != null) {
                activity.shelfLayout.resetLayout();
                return true;
            }
        }
        return false;
    }

}
