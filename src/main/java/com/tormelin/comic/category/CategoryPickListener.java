/*
 * Turns a picker selection into a page load. It marks the activity as user-driven, then asks the
 * presenter to load the picked entry, adding one to the zero-based picker position.
 */
package com.tormelin.comic.category;

import com.tormelin.wheel.widget.PickerView;
import com.tormelin.widgets.PageNavigateView;

class CategoryPickListener implements PickerView.OnItemSelectListener {

    final ComicCategoryActivity activity;
    final PageNavigateView.Navigator navigator;

    CategoryPickListener(ComicCategoryActivity activity, PageNavigateView.Navigator navigator) {
        this.activity = activity;
        this.navigator = navigator;
    }

    @Override
    public void onItemSelected(String tag, int position) {
        activity.userSelected = true;
        ((ComicCategoryContract.Presenter) activity.getPresenter()).loadPage(position + 1, navigator.getPage());
    }
}
