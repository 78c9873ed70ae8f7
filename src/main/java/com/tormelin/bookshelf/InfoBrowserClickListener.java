/*
 * Opens the lazy book-search page from the shelf menu in a ShowInfoBrowserActivity. The page is
 * opened with slide-to-exit and pull-to-refresh turned off, and its URL is built from the
 * configured lazy book URL. The click is ignored unless Utils.hasDebugFlags returns true for the
 * view's hash code and 2000. When it proceeds, it dismisses the menu, logs event 10045, starts the
 * page, clears the lazy-book flag, refreshes the shelf when hosted in BookShelfActivity, and
 * updates the clicked view's red layer.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.view.View;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.common.UrlUtil;
import com.tormelin.util.Utils;
import com.tormelin.zone.ShowInfoBrowserActivity;

class InfoBrowserClickListener implements View.OnClickListener {
    final BookShelfMenuView.MenuItemBinder dialog;

    InfoBrowserClickListener(BookShelfMenuView.MenuItemBinder dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.hasDebugFlags(v.hashCode(), 2000))
            return;

        dialog.menuView.dismiss();
        Intent intent = new Intent(dialog.menuView.context,
                ShowInfoBrowserActivity.class);
        intent.putExtra("slide_to_exit", false);
        intent.putExtra("layout_to_refresh_enable", false);
        intent.putExtra("code_visit_url",
                UrlUtil.buildUrl(AppConfig2.lazyBookUrl));
        StatisticsHelper.onEvent(dialog.menuView.context, "10045",
                "书架_懒人找书");
        dialog.menuView.context.startActivity(intent);
        Utils.setLazyBook(false);

        if (dialog.menuView.context instanceof BookShelfActivity)
            ((BookShelfActivity) dialog.menuView.context).refreshShelf(true);

        v.findViewById(R.id.red_layer).setVisibility(
                Utils.isLazySearchEnabled() ? View.VISIBLE : View.GONE);
    }
}
