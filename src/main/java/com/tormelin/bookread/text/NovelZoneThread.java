/*
 * Loads the cached novel-zone chapter off the UI thread, reading webBookId, webBookSiteId and
 * chapterIndex from the activity when run starts, not when the thread is built.
 */
package com.tormelin.bookread.text;

import com.tormelin.zone.novelzone.NovelChapterManager;

class NovelZoneThread extends Thread {
   final PlayerControlListener owner;

   NovelZoneThread(PlayerControlListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      NovelChapterManager.loadCachedChapter(this.owner.activity, this.owner.activity.webBookId, this.owner.activity.webBookSiteId, this.owner.activity.chapterIndex);
   }
}
