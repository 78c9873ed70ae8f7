package com.tormelin.zone.style;

import android.view.ViewTreeObserver;

/**
 * Fades the top bar in as the list scrolls down over one bar height; in immersive mode the title
 * shows only once the bar is solid.
 */
class TopBarScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final BookDetailView view;
    final boolean immersive;

    TopBarScrollListener(BookDetailView view, boolean immersive) {
        this.view = view;
        this.immersive = immersive;
    }

    @Override
    public void onScrollChanged() {
        int distance = Math.max(1, view.topBar.getHeight());
        view.topBar.setBarOpaque(view.getScrollOffset() / (float) distance, immersive);
    }
}
