package com.tormelin.mvp.webcartoon;

import com.tormelin.cartoon.view.CartoonReadMenu;

/**
 * The menu's day and night switch: the page is dimmed at night.
 */
class CartoonNightDayListener implements CartoonReadMenu.ChangeNightDayListener {
    final CartoonWebReadActivity activity;

    CartoonNightDayListener(CartoonWebReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChangeNightDay(boolean night) {
        activity.applyNightMode(night);
    }
}
