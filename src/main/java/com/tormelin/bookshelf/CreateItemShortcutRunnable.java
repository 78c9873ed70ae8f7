package com.tormelin.bookshelf;

import android.content.Context;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.util.shortcut.ShortcutHelper;

final class CreateItemShortcutRunnable implements Runnable {
    final Context context;
    final BookShelfItemHelper.BookShelfItem item;

    CreateItemShortcutRunnable(Context context, BookShelfItemHelper.BookShelfItem item) {
        this.context = context;
        this.item = item;
    }

    @Override
    public void run() {
        // Opens the item's file by its path; because it shows a Toast directly, run it on a thread
        // with a Looper, such as the main thread.
        if (ShortcutHelper.createShortcut(context, BookShelfPaths.getShortcutTarget(item.absolutePath)))
            Toast.makeText(context, R.string.create_short_cut,
                    Toast.LENGTH_SHORT).show();
    }
}
