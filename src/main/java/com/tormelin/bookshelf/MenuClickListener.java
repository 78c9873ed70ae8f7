/*
 * Starts book management. It hides the popup menu if it is shown, ignores the click on an empty
 * shelf, enters edit mode, and reports a statistic. 500 ms later it posts a MenuClickTask to
 * finish the layout.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.view.View;

import com.tormelin.StatisticsHelper;

class MenuClickListener implements View.OnClickListener {

    final BookShelfActivity activity;

    MenuClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.popupMenu.isVisible()) {
            activity.popupMenu.hide();
        }

        if (activity.getItemCount() == 0) {
            return;
        }

        activity.setEditMode(true);

        StatisticsHelper.report(activity, "10032", "\u4e66\u67b6_\u83dc\u5355_\u4e66\u7c4d\u7ba1\u7406");

        new Handler().postDelayed(new MenuClickTask(this), 500l);
    }

}
