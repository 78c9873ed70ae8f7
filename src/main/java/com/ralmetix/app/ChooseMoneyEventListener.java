/*
 * Event listener for the amount screen: a close event finishes the activity, a refresh event
 * resets its state, and back events are ignored.
 */
package com.ralmetix.app;

import com.ralmetix.event.EventListener;

class ChooseMoneyEventListener implements EventListener {
    final iCDPayChooseMoneyActivtiy activity;

    ChooseMoneyEventListener(iCDPayChooseMoneyActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        this.activity.finish();
    }

    @Override
    public void onBack() {
    }

    @Override
    public void onRefresh() {
        iCDPayChooseMoneyActivtiy.resetState(this.activity);
    }
}
