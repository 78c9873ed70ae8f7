/*
 * Asks the presenter for more items whenever a scroll change leaves the list at the bottom; each
 * such event calls loadMore again.
 */
package com.tormelin.mvp.personal;

import android.view.ViewTreeObserver;

class ScrollChangeListener implements ViewTreeObserver.OnScrollChangedListener {
    final PersonActivity activity;

    ScrollChangeListener(PersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged() {
        if (activity.refreshGroup.isScrolledToBottom(activity.listView)) {
            ((PersonContract.PersonPresenter) activity.getPresenter()).loadMore();
        }
    }
}
