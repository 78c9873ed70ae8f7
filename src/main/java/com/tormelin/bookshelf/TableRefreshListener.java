package com.tormelin.bookshelf;

/**
 * Redraws the shelf page shown when a table asks for it.
 */
class TableRefreshListener implements BookShelfTableLayout.RefreshListener {
    final BookShelfActivity activity;

    TableRefreshListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void refresh() {
        activity.refreshCurrentPage();
    }
}
