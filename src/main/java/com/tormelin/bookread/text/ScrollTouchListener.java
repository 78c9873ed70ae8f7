package com.tormelin.bookread.text;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.tormelin.R;

/**
 * Touch listener that stops the reward panel's ScrollView from intercepting a gesture from
 * ACTION_DOWN until ACTION_UP, so the touched view keeps the whole gesture.
 */
class ScrollTouchListener implements View.OnTouchListener {
    final ReWardActivity activity;

    ScrollTouchListener(ReWardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masking drops the pointer index bits, so only the action type is compared.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                ((ScrollView) activity.panelView.findViewById(R.id.panel_reward_scroll)).requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                ((ScrollView) activity.panelView.findViewById(R.id.panel_reward_scroll)).requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returning false leaves the event to the view's own handling.
        return false;
    }
}
