/*
 * Opens the editor's folder dialog when clicked. A new dialog is created on each click.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
    final BookShelfEditor owner;

    ShowDialogClickListener(BookShelfEditor bookShelfEditor) {
        owner = bookShelfEditor;
    }

    @Override
    public void onClick(View v) {
        owner.createFolderDialog().show();
    }
}
