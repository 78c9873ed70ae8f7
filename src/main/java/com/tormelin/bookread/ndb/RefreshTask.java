/*
 * Calls refresh on the held ComicActivity each time the task runs.
 */
package com.tormelin.bookread.ndb;

import com.tormelin.payment.PaymentRunnable;

class RefreshTask extends PaymentRunnable {
  final ComicActivity activity;

  RefreshTask(ComicActivity activityParam) {
    activity = activityParam;
  }

  @Override
  public void run() {
    activity.refresh();
  }
}
