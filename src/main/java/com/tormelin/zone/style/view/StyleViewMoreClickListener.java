/*
 * Handles the more button of a StyleView. For a specify-type pagination, it hands the pagination's
 * list button action to the style click listener. Otherwise it swaps the more button for the
 * loading view and asks the page loader for the next page, which is reported to
 * view.pageLoadListener.
 */
package com.tormelin.zone.style.view;

import android.view.View;

import com.tormelin.zone.style.StylePagination;

class StyleViewMoreClickListener implements View.OnClickListener {
    final StyleView view;
    
    StyleViewMoreClickListener(StyleView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        final StylePagination pagination = view.pagination;
        if (pagination != null) {
            if (pagination.isSpecify) {
                final String listButtonAction = pagination.listButtonAction;
                if (view.styleClickListener != null) {
                    // The form style and extras are passed as null, unlike the item and tab
                    // clicks.
                    view.styleClickListener.onStyleClick(null, listButtonAction, v, null);
                }
            } else {
                if (view.loadingView != null) {
                    // INVISIBLE keeps the more button's space, so the layout does not jump while
                    // loading. StyleViewPageListener swaps the two views back.
                    view.loadingView.setVisibility(View.VISIBLE);
                }
                if (view.moreView != null) {
                    view.moreView.setVisibility(View.INVISIBLE);
                }
                // This is the same remaining-records test as the list: pageIndex 1, pageSize 10
                // and recordNum 10 give 10, which is not less than 10, so no request is made.
                if (pagination.pageIndex * pagination.pageSize < pagination.recordNum && view.pagePullLoader != null) {
                    view.pagePullLoader.load(view.dataPullover, pagination, view.pageLoadListener);
                }
            }
        }
    }
    
}
