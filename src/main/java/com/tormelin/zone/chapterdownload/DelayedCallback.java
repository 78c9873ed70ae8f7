/*
 * Runnable posted by jumpToPay that, when run, reports to the popup's listener that the recharge
 * is closed.
 */
package com.tormelin.zone.chapterdownload;

class DelayedCallback implements Runnable {
    final RechargePopup outer;
    DelayedCallback(RechargePopup popup) {
        this.outer = popup;
    }

    @Override
    public void run() {
        outer.listener.onRechargeClosed();
    }
}
