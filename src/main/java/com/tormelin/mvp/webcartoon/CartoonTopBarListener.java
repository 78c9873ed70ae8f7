package com.tormelin.mvp.webcartoon;

import android.view.View;

import com.tormelin.cartoon.view.CartoonReadMenu;

/**
 * The menu's top bar: back leaves as the back key does; "more" opens the menu's own pop.
 */
class CartoonTopBarListener implements CartoonReadMenu.MenuTopBarListener {
    final CartoonWebReadActivity activity;

    CartoonTopBarListener(CartoonWebReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick(View v) {
        activity.onBackPressed();
    }

    @Override
    public void onMoreClick(View v) {
    }
}
