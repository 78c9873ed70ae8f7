/*
 * Forwards the edit panel's four actions to the owning activity: select-all toggles the selection,
 * delete shows the delete dialog, move opens the batch editor, and detail scrolls to the selected
 * item.
 */
package com.tormelin.bookshelf;

class BookShelfActionListener implements BookShelfEditPanel.EditActionListener {

    final BookShelfActivity activity;

    BookShelfActionListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectAll() {
        activity.toggleSelectAll();
    }

    @Override
    public void onDelete() {
        activity.showDeleteDialog();
    }

    @Override
    public void onMove() {
        activity.showBatchEditor();
    }

    @Override
    public void onDetail() {
        activity.scrollToSelectedItem();
    }
}
