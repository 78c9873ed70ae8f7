/*
 * On every scroll change of the list, asks the presenter to load the next page whenever the
 * refresh group reports the list scrolled to the bottom.
 */
package com.tormelin.mvp.personal;

import android.view.ViewTreeObserver;

class CoverScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    final PersonActivity activity;
    CoverScrollListener(PersonActivity activity) {

        this.activity=activity;
    }

    @Override
    public void onScrollChanged() {

        if (activity.refreshGroup.isScrolledToBottom(activity.listView)) {
            ((PersonContract.PersonPresenter) activity.getPresenter()).loadMore();
        }
    }


}
