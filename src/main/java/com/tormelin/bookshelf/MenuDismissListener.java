package com.tormelin.bookshelf;

import com.tormelin.common.CommonMenu;

/**
 * The shelf's menu button shows itself pressed while the menu is open.
 */
class MenuDismissListener implements CommonMenu.MenuListener {
    final BookShelfActivity activity;

    MenuDismissListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow() {
        if (activity.addButton != null) {
            activity.addButton.setSelected(true);
        }
    }

    @Override
    public void onHide() {
        if (activity.addButton != null) {
            activity.addButton.setSelected(false);
        }
    }
}
