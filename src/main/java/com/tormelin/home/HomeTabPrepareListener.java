/*
 * Responds to tab switches on the home screen. onPrepare records the tab index in currentTab.
 * onTabChanged hides the keyboard, enables the drawer only on the shelf tab, and starts the child
 * page for the tab kind looked up in home.tabIds.
 */
package com.tormelin.home;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.RecentBookOpener;
import com.tormelin.common.view.TabGroup;
import com.tormelin.finder.FindActivity;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.Utils;

class HomeTabPrepareListener extends TabGroup.TabChangeListener {
    final Changdu home;

    HomeTabPrepareListener(Changdu owner) {
        home = owner;
    }

    @Override
    public void onPrepare(int tabId) {
        home.currentTab = tabId;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTabChanged(TabGroup group, int tabId) {
        Utils.hideSoftInput(home);

        // When the last-read tab is chosen, the drawer setting is left as it was.
        if (tabId != home.lastReadTabId) {
            home.setDrawerEnabled(tabId == home.shelfTabId);
        }

        int realTabId = tabId;
        // An index past the end of tabIds falls back to entry 0, so an out-of-range index opens
        // the first tab kind instead of throwing.
        if (realTabId >= home.tabIds.length) {
            realTabId = 0;
        }
        switch (home.tabIds[realTabId]) {
            case R.id.changdu_tab_book_shelf: // shelf
			{
			    home.startChildActivity(BookShelfActivity.class, null, 537001984);
            setShelfInputMode();
                break;
            }
            case R.id.changdu_tab_book_store: // store
                home.openStartTarget();
                break;
            case R.id.changdu_tab_finder: // find
                // 禁用发现tab红点
                try {
                    home.tabGroup.setTabRedPoint(2, false, SkinManager.getInstance().getDrawable("tab_find_selector"));
                    home.circleprefs.edit().putBoolean("find_tab_red", false).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                StatisticsHelper.onEvent(home, "70001", "");

                home.startChildActivity(FindActivity.class, null, 537001984);
                break;
            case R.id.changdu_tab_last_read: {
                StatisticsHelper.onEvent(home, "10013", "书架_按钮_上次");
			Activity currentActivity = home.getCurrentActivity();
			// The last-read book is opened from the current child activity when it is a
			// BaseActivity, otherwise from home itself.
			if(currentActivity != null && currentActivity instanceof BaseActivity){
                new RecentBookOpener(currentActivity, null).openLastRead();
            }else {
                new RecentBookOpener(home, null).openLastRead();
            }

			if (home.pauseHandler != null) {
			    // Three seconds later, pauseHandler receives a message with what 0 and arg1 and
			    // arg2 of 1.
			    home.pauseHandler.sendMessageDelayed(home.pauseHandler.obtainMessage(0, 1, 1), 3000);
			}
            setShelfInputMode();
                break;
            }
        }
    }

	/**
	 * Called after starting the shelf and after opening the last-read book, so both leave the
	 * window in the same input mode.
	 */
	private void setShelfInputMode() {
        // AdjustPan
        home.getWindow().setSoftInputMode(34);
	}
}
