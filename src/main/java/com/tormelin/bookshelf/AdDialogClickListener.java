/*
 * Closes the bookshelf menu when a menu item is clicked. If the debug-flag check passes and the
 * menu's context is an Activity hosted inside a Changdu parent, it also switches that parent to
 * its store tab.
 */
package com.tormelin.bookshelf;

import android.app.Activity;
import android.view.View;

import com.tormelin.home.Changdu;
import com.tormelin.util.Utils;

class AdDialogClickListener implements View.OnClickListener {

    final BookShelfMenuView.MenuItemBinder holder;

    AdDialogClickListener(BookShelfMenuView.MenuItemBinder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.menuView.dismiss();
        // The menu is dismissed before this check, so a click that is rejected here still closes
        // the menu.
        if (!Utils.hasDebugFlags(v.hashCode(), 2000))
            return;
        if (!(holder.menuView.context instanceof Activity))
            return;
        Activity activity = ((Activity) holder.menuView.context).getParent();
        if (activity == null || !(activity instanceof Changdu)) {
            return;
        }
        ((Changdu) activity).selectStoreTab();
    }

}
