/*
 * Reacts to a sort choice. It first reports one statistic for the folder order and one for the
 * sort order. While searching it re-sorts the current results in a SortTask; otherwise it asks the
 * activity's refresh handler to refresh.
 */
package com.tormelin.bookshelf;

import com.tormelin.StatisticsHelper;
import com.tormelin.common.Wait;

class SortOrderListener implements SortDialog.OnSortListener {

    final BookShelfActivity activity;

    SortOrderListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSortChanged(int sortOrder, int folderOrder) {
        // Only folder orders 0 and 1 and sort orders 0 to 2 are reported; any other value skips
        // its report, but the refresh below still runs.
        if ( folderOrder == 0 ) {
            StatisticsHelper.report(activity, "10018", "\u4e66\u67b6_\u6392\u5e8f_\u6587\u4ef6\u5939\u5728\u524d");
        } else if ( folderOrder == 1 ) {
            StatisticsHelper.report(activity, "10019", "\u4e66\u67b6_\u6392\u5e8f_\u6587\u4ef6\u5939\u5728\u540e");
        }
        if (sortOrder == 0) {
            StatisticsHelper.report(activity, "10020", "\u4e66\u67b6_\u6392\u5e8f_\u6309\u4e66\u7c4d\u540d\u79f0\uff08A-Z\uff09");
        } else if (sortOrder == 1) {
            StatisticsHelper.report(activity, "10021",
                    "\u4e66\u67b6_\u6392\u5e8f_\u6309\u5165\u67b6\u65f6\u95f4\uff08\u65b0-\u65e7\uff09");
        } else if (sortOrder == 2) {
            StatisticsHelper.report(activity, "10022",
                    "\u4e66\u67b6_\u6392\u5e8f_\u6309\u9605\u8bfb\u65f6\u95f4\uff08\u65b0-\u65e7\uff09");
        }

        // List mode always takes the plain refresh, even while searching.
        if(activity.isListMode) {
            activity.refreshHandler.sendEmptyMessage(1);
            return;
        }

        // While searching with a null or empty result list, nothing happens at all: no sort and no
        // refresh message.
        if (activity.isSearching) {
            if (activity.getBookshelfItems() != null && !activity.getBookshelfItems().isEmpty()) {
                Wait.run(activity.mActivity, new SortTask(this));
            }
        } else {
            activity.refreshHandler.sendEmptyMessage(1);
        }
    }

}
