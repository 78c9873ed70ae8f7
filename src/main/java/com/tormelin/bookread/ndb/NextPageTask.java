package com.tormelin.bookread.ndb;

import com.tormelin.payment.PaymentRunnable;

class NextPageTask extends PaymentRunnable {
  final ComicActivity activity;

  NextPageTask(ComicActivity activityParam) {
    activity = activityParam;
  }

  @Override
  public void run() {
    // Loads the page after currentPage; 1362 makes ComicHandler show it fitted to the screen.
    activity.loadPage(activity.currentPage + 1, 1362);
  }
}
