/*
 * Handles a tap on a tab, using home.tabIds to find the tab kind. The shelf tab steps back one
 * level or opens the shelf, and the finder tab reloads or opens the finder. The store tab first
 * consumes a pending URL, then falls back to clearing the child stack or refreshing the store
 * page. Tab ids other than these three do nothing.
 */
package com.tormelin.home;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.view.TabGroup;
import com.tormelin.finder.FindActivity;
import com.tormelin.util.Utils;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.search.SearchActivity;
import com.tormelin.zone.style.StyleActivity;

class HomeTabClickListener implements TabGroup.ClickAgainListener {
    final Changdu home;

    HomeTabClickListener(Changdu owner) {
        home = owner;
    }

    @Override
    public void onTabSelected(TabGroup group, int tabId) {
        // tabId indexes tabIds directly, so it must be below the array length.
        switch (home.tabIds[tabId]) {
            case R.id.changdu_tab_book_shelf:
                Activity activity = home.getCurrentActivity();
                // If the shelf is already on top, it steps back one level instead of starting
                // another instance.
                if (activity != null && activity instanceof BookShelfActivity) {
                    ((BookShelfActivity) activity).goBackOneLevel();
				} else {
				    home.startChildActivity(BookShelfActivity.class, null, 537001984);
                }
                break;
            case R.id.changdu_tab_book_store:
                Utils.hideSoftInput(home);
                Activity curActivity = home.getCurrentActivity();

                // hasPendingUrl is cleared before the URL is used, so a pending URL is acted on
                // once.
                if (home.hasPendingUrl) {
                    home.hasPendingUrl = false;
                    // "BOOK_SHOP" means the store page itself. A search page on top is popped
                    // first; then a StyleActivity on top gets a BookStoreActivity started above
                    // it, and a BookStoreActivity on top is refreshed.
                    if (!TextUtils.isEmpty(home.pendingUrl) && home.pendingUrl.equals("BOOK_SHOP")) {
                        if (curActivity instanceof SearchActivity) {
                            AbstractActivityGroup.ActivityGroupHelper.popTop(curActivity);
                            curActivity = home.getCurrentActivity();
                        }
                        if (curActivity instanceof StyleActivity) {
                            home.startChildActivity(BookStoreActivity.class, null, 537001984);
                            AbstractActivityGroup.ActivityGroupHelper.setPendingClassName(curActivity);
                        } else if (curActivity instanceof BookStoreActivity) {
                            ((BookStoreActivity) curActivity).refresh();
                        }
                    } else {
                        // Any other pending URL opens in a StyleActivity, with the URL under
                        // "code_visit_url" and from_book_shop set to true.
                        Bundle bundle = new Bundle();
                        bundle.putString("code_visit_url", home.pendingUrl);
                        bundle.putBoolean("from_book_shop", true);
                        home.startChildActivity(StyleActivity.class, bundle, 4194304);
                    }
                    return;
                } else if (home.canGoBack()) {
                    home.clearToRootActivity();
                    return;
                } else {
                    if (curActivity instanceof BookStoreActivity) {
                        ((BookStoreActivity) curActivity).refresh();
                    }
                    return;
                }
            case R.id.changdu_tab_finder:
                Activity currentActivity = home.getCurrentActivity();
			// A finder already on top reloads and returns; otherwise the finder is started.
			if (currentActivity != null && currentActivity instanceof FindActivity) {
                ((FindActivity) currentActivity).reloadPage();
                return;
			} else {
			    home.startChildActivity(FindActivity.class, null, 537001984);
			}
                break;
        }
    }
}
