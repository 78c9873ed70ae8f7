/*
 * Posted to the UI thread by AutoScrollListener.onStartScroll to switch the activity's rolling
 * state on.
 */
package com.tormelin.bookread.text;

class StartRollingTask implements Runnable {
   final AutoScrollListener owner;

   StartRollingTask(AutoScrollListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.activity.setRollingState(true);
   }
}
