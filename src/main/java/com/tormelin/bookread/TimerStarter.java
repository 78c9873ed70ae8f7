/*
 * Arms the reminder from the current mode: a disabled interval or a non-reading page cancels any
 * timer. Otherwise, unless a timer already exists, a new Timer runs one EyestrainTask after the
 * mode's delay.
 */
package com.tormelin.bookread;

import com.tormelin.setting.ReadSettings;

import java.util.Timer;

final class TimerStarter implements Runnable {

    @Override
    public void run() {
        int mode = ReadSettings.getInstance().getEyestrainMode();
        if (EyestrainManager.intervalFor(mode) == EyestrainManager.DISABLED || !EyestrainManager.isReadingPage()) {
            EyestrainManager.cancelTimer();
        } else if (EyestrainManager.timer == null) {
            EyestrainManager.timerActive = true;
            try {
                EyestrainManager.timer = new Timer("eyestrain_timer_" + System.currentTimeMillis());
                EyestrainManager.timer.schedule(new EyestrainTask(this), EyestrainManager.intervalFor(mode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
