/*
 * Registered as the popup's footer refresh listener. Each refresh loads the next comment page
 * through loadComments, and scroll offset changes are ignored.
 */
package com.tormelin.paragraphmark;

import com.tormelin.common.view.RefreshGroup;

class ParentRefreshListener implements RefreshGroup.HeaderRefreshListener {
    final ParagraphMarkPopup parent;

    ParentRefreshListener(ParagraphMarkPopup parent)
    {
        this.parent = parent;
    }
    @Override
    public void onRefresh() {
        parent.loadComments();
    }

    @Override
    public void onScrollChanged(int scrollY) {
    }
}
