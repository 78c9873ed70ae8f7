/*
 * Background task that points the activity's bookFile at a new ChapterItem, calls sendParaComment
 * and requestChapterComment, and sends a handler message. Back on the UI thread it prefetches
 * chapters and may signal a finished load. The boolean chosen at construction decides which path,
 * index and name feed the item.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterItem;

class ChapterLoadTask extends AsyncTask {
   final TextViewerActivity activity;
   final String bookPath;
   final String chapterPath;
   final boolean useBookPath;

   ChapterLoadTask(TextViewerActivity activity, boolean useBookPath, String bookPath, String chapterPath) {
      this.activity = activity;
      this.useBookPath = useBookPath;
      this.bookPath = bookPath;
      this.chapterPath = chapterPath;
   }

   /**
    * Runs from doInBackground, so every activity field written here is written off the UI thread;
    * it always returns true.
    */
   protected Boolean loadChapter(Void... params) {
      // The book path branch uses currentOnlineIndex and currentChapterName and reports with
      // message 100016; the other branch uses chapterIndex, chapterName and message 100005.
      if(this.useBookPath) {
         // Only the first bookFile is kept in chapterLoader; later runs leave it as it is.
         if(this.activity.chapterLoader == null) {
            this.activity.chapterLoader = this.activity.bookFile;
         }

         ChapterItem item = new ChapterItem(this.bookPath, 0L, this.activity.primevalUrl, this.activity.bookId, this.activity.currentOnlineIndex, this.activity.currentChapterName);
         this.activity.bookFile = item;
         this.activity.sendParaComment(item, this.activity.currentOnlineIndex);
         this.activity.requestChapterComment(this.activity.bookId, this.activity.currentOnlineIndex);
         if(this.activity.handler != null) {
            this.activity.handler.sendEmptyMessage(100016);
         }
      } else {
         ChapterItem item = new ChapterItem(this.chapterPath, 0L, this.activity.primevalUrl, this.activity.bookId, this.activity.chapterIndex, this.activity.chapterName);
         this.activity.bookFile = item;
         this.activity.sendParaComment(item, this.activity.chapterIndex);
         this.activity.requestChapterComment(this.activity.bookId, this.activity.chapterIndex);
         if(this.activity.handler != null) {
            this.activity.handler.sendEmptyMessage(100005);
         }
      }

      return Boolean.valueOf(true);
   }

   @Override
   protected Object doInBackground(Object[] params) {
      return this.loadChapter();
   }

   /**
    * Runs on the UI thread via onPostExecute. Prefetch starts from the ChapterItem's own bookId
    * and chapterIndex, and only when the item has chapter info.
    */
   protected void handleLoadResult(Boolean result) {
      super.onPostExecute(result);
      if(this.activity.bookFile instanceof ChapterItem) {
         BookChapterInfo chapterInfo = ((ChapterItem)this.activity.bookFile).getChapterInfo();
         if(chapterInfo != null) {
            ChapterPrefetcher.prefetchChapters(chapterInfo.bookId, chapterInfo.chapterIndex);
         }
      }

      // Because the result is always true, only chapterLoadedFlag decides; it is cleared before
      // message 1, so the message goes out once each time the flag is set.
      if(result.booleanValue() && this.activity.chapterLoadedFlag) {
         this.activity.chapterLoadedFlag = false;
         if(this.activity.handler != null) {
            this.activity.handler.sendEmptyMessage(1);
         }
      }

   }

   @Override
   protected void onPostExecute(Object result) {
      this.handleLoadResult((Boolean)result);
   }
}
