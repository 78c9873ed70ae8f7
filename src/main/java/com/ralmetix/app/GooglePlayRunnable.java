/*
 * Task that starts the purchase flow of the given Google Play pay object when run.
 */
package com.ralmetix.app;

class GooglePlayRunnable implements Runnable {
    final iCDPayGooglePlayPay pay;

    GooglePlayRunnable(iCDPayGooglePlayPay pay) {
        this.pay = pay;
    }

    @Override
    public void run() {
        this.pay.startPurchaseFlow();
    }
}
