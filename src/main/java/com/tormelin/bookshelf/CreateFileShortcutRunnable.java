package com.tormelin.bookshelf;

import android.content.Context;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.util.shortcut.ShortcutHelper;

import java.io.File;

final class CreateFileShortcutRunnable implements Runnable {
    final Context context;
    final File file;

    CreateFileShortcutRunnable(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    @Override
    public void run() {
        // The shortcut opens the file by its path; the toast shows only when createShortcut returns true.
        if (ShortcutHelper.createShortcut(context, BookShelfPaths.getShortcutTarget(file.getAbsolutePath())))
            Toast.makeText(context, R.string.create_short_cut,
                    Toast.LENGTH_SHORT).show();
    }
}
