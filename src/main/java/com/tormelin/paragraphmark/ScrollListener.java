/*
 * Uses the same check as InitialScrollListener: a footer refresh starts only when the list is at
 * the bottom, nothing is loading, and more than three comments are listed. bindData and addComment
 * create it when the popup's listener field is null.
 */
package com.tormelin.paragraphmark;

import android.view.ViewTreeObserver;

class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final ParagraphMarkPopup parent;

    ScrollListener(ParagraphMarkPopup parent)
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
