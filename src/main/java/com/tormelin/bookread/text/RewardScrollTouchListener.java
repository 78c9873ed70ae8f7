/*
 * Touch listener that stops the panel_reward_scroll ScrollView in the Hasten root view from
 * intercepting touches while a finger is down on the watched view. It lets the ScrollView
 * intercept again when the finger lifts.
 */
package com.tormelin.bookread.text;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.tormelin.R;

class RewardScrollTouchListener implements View.OnTouchListener {
    final HastenActivity activity;

    RewardScrollTouchListener(HastenActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // The mask strips the pointer index bits, so ACTION_DOWN and ACTION_UP match even on
        // multi-touch events.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                ((ScrollView) activity.rootView
                        .findViewById(R.id.panel_reward_scroll))
                        .requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                ((ScrollView) activity.rootView
                        .findViewById(R.id.panel_reward_scroll))
                        .requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returning false leaves the event unconsumed, so the touched view's own handling still
        // runs.
        return false;
    }
}
