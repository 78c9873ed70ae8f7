package com.tormelin.bookshelf;

import android.content.Intent;
import android.view.View;

import com.tormelin.miniserver.FileTransferActivity;

/**
 * The menu item that starts the Wi-Fi transfer of books from a computer.
 */
class WifiMenuListener implements View.OnClickListener {
    final BookShelfActivity activity;

    WifiMenuListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissPopupMenu();
        activity.startActivity(new Intent(activity, FileTransferActivity.class));
    }
}
