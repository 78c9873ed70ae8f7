/*
 * Posted to the UI thread by AutoScrollListener.onStopScroll to switch the activity's rolling
 * state off.
 */
package com.tormelin.bookread.text;

class StopRollingTask implements Runnable {
   final AutoScrollListener owner;

   StopRollingTask(AutoScrollListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.activity.setRollingState(false);
   }
}
