/*
 * Deferred end of AutoScrollListener.onModeChanged: marks chapterChanging, reactivates
 * autoScroller when one exists, then calls applySettings, in that order.
 */
package com.tormelin.bookread.text;

class AutoScrollResumeTask implements Runnable {
   final AutoScrollListener owner;

   AutoScrollResumeTask(AutoScrollListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.activity.chapterChanging = true;
      if(this.owner.activity.autoScroller != null) {
         this.owner.activity.autoScroller.setActive(true);
      }

      this.owner.activity.applySettings();
   }
}
