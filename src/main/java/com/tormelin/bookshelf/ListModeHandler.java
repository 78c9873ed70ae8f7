/*
 * Rewrites popup menu entry 0, for every message, with the list-mode icon, the list-mode label and
 * the activity's modeClickListener.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.tormelin.R;

/**
 * 添加列表模式菜单项
 */

class ListModeHandler extends Handler {

    final BookShelfActivity activity;

    ListModeHandler(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.popupMenu.updateItem(
                0,
                R.drawable.switch_mode_selector_list,
                R.string.menu_list_mode,
                activity.modeClickListener
        );
    }

}
