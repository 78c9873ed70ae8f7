package com.tormelin.bookshelf;

import android.view.MotionEvent;

/**
 * A finger on the advert pager stops its automatic turning; lifting it starts it again.
 */
class AdvertTouchListener implements BookShelfAdvertWrapper.TouchEventListener {
    final BookShelfActivity activity;

    AdvertTouchListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.uiHandler.removeCallbacks(activity.paymentCallback);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.uiHandler.removeCallbacks(activity.paymentCallback);
                activity.uiHandler.postDelayed(activity.paymentCallback, 3000L);
                break;
            default:
                break;
        }
    }
}
