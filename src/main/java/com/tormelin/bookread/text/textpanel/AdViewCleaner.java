/*
 * Notifies the first child of a chapter ad view's advert container that it has been shown. An
 * empty container does nothing.
 */
package com.tormelin.bookread.text.textpanel;

import android.view.View;

import com.tormelin.advertise.AdShowCallback;
import com.tormelin.bookread.ChapterAdView;

class AdViewCleaner implements Runnable {
    final ReadAdManager panel;
    final ChapterAdView bookView;

    AdViewCleaner(ReadAdManager panel, ChapterAdView bookView) {
        this.panel = panel;
        this.bookView = bookView;
    }

    @Override
    public void run() {
        View view = bookView.advertContent.getChildAt(0);
        if (view != null) {
            if (view instanceof AdShowCallback) {
                ((AdShowCallback) view).onShown();
            }
            // This is checked separately from the child itself, so a child that implements
            // AdShowCallback and also carries a callback tag notifies both.
            if (view.getTag() instanceof AdShowCallback) {
                ((AdShowCallback) view.getTag()).onShown();
            }
        }
    }
}
