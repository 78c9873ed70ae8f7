/*
 * Asks the popup's refresh group for a footer refresh when three conditions hold: the list is
 * scrolled to the bottom, no load is running, and more than three comments are listed. The footer
 * listener then calls loadComments.
 */
package com.tormelin.paragraphmark;

import android.view.ViewTreeObserver;

class InitialScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final ParagraphMarkPopup parent;

    InitialScrollListener(ParagraphMarkPopup parent)
    {
        this.parent = parent;
    }
    @Override
    public void onScrollChanged() {
        if (parent.refreshGroup.isListAtBottom(parent.listView)) {
            if (!parent.loading) {
                if (parent.adapter.getCount() > 3) {
                    parent.refreshGroup.startFooterRefresh();
                }
            }
        }
    }
}
