/*
 * Listens to the comment TabGroup and keeps the selected index in the FormChild's portalForm. It
 * asks the owning CommentCaptionCreator to load comments for the chosen tab. It reads the
 * FormChild and CaptionHolder from the two tags that bindTabs stores on the TabGroup.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.R;
import com.tormelin.common.view.TabGroup;
import com.tormelin.zone.adapter.FormChild;

class CaptionTabChangeListener extends TabGroup.TabChangeListener {

    final CommentCaptionCreator owner;

    CaptionTabChangeListener(CommentCaptionCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepare(int indexTo) {
    }

    @Override
    public void onTabChanged(TabGroup v, int index) {
        FormChild formChild = (FormChild) v.getTag(R.id.style_form_data);
        CommentCaptionCreator.CaptionHolder holder = (CommentCaptionCreator.CaptionHolder) v.getTag(R.id.style_view_holder);
        boolean tabChanged = false;
        // If bindTabs has not tagged this TabGroup, a tab change does nothing.
        if (formChild != null) {
            if (formChild.portalForm.index != index) {
                formChild.portalForm.index = index;
                tabChanged = true;
            }

            // Loading is requested even when the index did not change. loadCommentForTab returns
            // early if the tab already has its subForm.
            owner.loadCommentForTab(formChild, index, holder);

            // The list is refreshed only on a real index change, so re-selecting the same tab does
            // not redraw the row.
            if (tabChanged) {
                formChild.refreshCallback.onRefresh();
            }
        }
    }
}
