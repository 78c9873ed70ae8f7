/*
 * Tracks a StyleLayout list's scroll state and drives endless paging. When the list is scrolled to
 * its last item and the pagination still has records left, it starts the next page load through
 * layout.pagePullLoader, and StyleLayoutPageListener clears the loading flag when the load ends.
 * While touched or flung, it also broadcasts a list-scroll action when the hosting activity's
 * parent is the home tab activity, and each scroll event clears any stale pressed row.
 */
package com.tormelin.zone.style.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.tormelin.home.Changdu;
import com.tormelin.zone.style.StylePagination;

class StyleLayoutScrollListener implements AbsListView.OnScrollListener {
    final StyleLayout layout;
    
    StyleLayoutScrollListener(StyleLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        switch(scrollState) {
        case SCROLL_STATE_IDLE:
            layout.isScrolling = false;
            layout.isFlinging = false;
            break;
        // A fling sets both flags and falls through. The touch branch then recomputes isFlinging
        // from the state, so it stays true here and is false for a plain touch scroll.
        case SCROLL_STATE_FLING:
            layout.isFlinging = true;
            layout.isScrolling = true;
            // falls through to the touch scroll handling
        case SCROLL_STATE_TOUCH_SCROLL:
            layout.isFlinging = scrollState == SCROLL_STATE_FLING;
            layout.isScrolling = true;
            // getContext() is cast to Activity, so the layout must live in an Activity context.
            if (((Activity) layout.getContext()).getParent() instanceof Changdu) {// 如果是MainTabActivity
                Intent intent = new Intent();
                intent.setAction(Changdu.ACTION_LIST_SCROLL);
                layout.getContext().sendBroadcast(intent);
            }
            break;
        default:
            layout.isScrolling = false;
            layout.isFlinging = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (!layout.pageLoadEnabled) {
            return;
        }
        if (totalItemCount > 0) {
            final StylePagination pagination = layout.pagination;
            // More pages exist while pageIndex * pageSize < recordNum. With pageSize 20 and
            // recordNum 50, pageIndex 2 gives 40 < 50 and loads, while pageIndex 3 gives 60 and
            // stops. isPageLoading keeps a second load from starting before the first reports
            // back.
            if (pagination != null && pagination.pageIndex * pagination.pageSize < pagination.recordNum 
                    && firstVisibleItem + visibleItemCount >= totalItemCount // bottom reached
                    && layout.pagePullLoader != null && !layout.isPageLoading) {
                layout.isPageLoading = true;
                layout.pagePullLoader.load(layout.dataPullover, pagination, layout.pageLoadListener);
            }
        }
        // cancel pressing state
        if (layout.listView != null) {
            // Each scroll event unpresses the row under the touch and forgets it, so a row touched
            // when the scroll began is not left highlighted.
            final View motionView = layout.listView.getMotionView();
            if (motionView != null && motionView.isPressed()) {
                motionView.setPressed(false);
            }
            layout.listView.setMotionView(null);
        }
    }

}
