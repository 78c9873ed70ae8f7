/*
 * Maps each sleep-timer button to a fixed value for ListenPanel.startSleepTimer, with time_notime
 * passing 0.
 */
package com.tormelin.bookplayer;

import android.view.View;

import com.tormelin.R;

class SleepTimerClickListener implements View.OnClickListener {
    final ListenPanel panel;

    SleepTimerClickListener(ListenPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // The values follow the code, not the id names: time_30 passes 1200, time_120 passes 600
        // and time_custom passes 3600, and any other id does nothing.
        switch (v.getId()) {
            case R.id.time_notime:
                panel.startSleepTimer(0);
                break;
            case R.id.time_30:
                panel.startSleepTimer(1200);
                break;
            case R.id.time_60:
                panel.startSleepTimer(1800);
                break;
            case R.id.time_90:
                panel.startSleepTimer(2700);
                break;
            case R.id.time_120:
                panel.startSleepTimer(600);
                break;
            case R.id.time_custom:
                panel.startSleepTimer(3600);
                break;
        }
    }
}
