/*
 * Worker thread that finds the current chapter for the activity and posts the outcome to
 * uiHandler. It first looks for a cached chapter file in the read record database, and a usable
 * file is posted as message 1 with its path. Otherwise the chapter is fetched, and the charge
 * result becomes one of several uiHandler messages. Every branch except a free chapter (message 1)
 * and a priced chapter (message 8) increments chapterIndex and calls updateChapterId before
 * messaging.
 */
package com.tormelin.bookread.text;

import android.database.Cursor;
import android.os.Message;

import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.lib.netreader.NovelChargeInfo;
import com.tormelin.util.file.FileBytes;
import com.tormelin.zone.style.ZoneConfig;

import java.io.File;

class ChapterLoader extends Thread {
   final TextViewerActivity activity;
   final boolean fromCache;
   final boolean forceReload;
   final boolean needAnim;

   ChapterLoader(TextViewerActivity activity, boolean needAnim, boolean fromCache, boolean forceReload) {
      this.activity = activity;
      this.needAnim = needAnim;
      this.fromCache = fromCache;
      this.forceReload = forceReload;
   }

   /**
    * Reads the first record for bookId and chapterIndex; column 0 holds the stored file name.
    */
   @Override
   public void run() {
      Cursor cursor = DbManager.getReadRecordDb().getChapterRecords(this.activity.bookId, this.activity.chapterIndex);
      if(cursor != null && cursor.getCount() > 0) {
         cursor.moveToFirst();
         String fileName = cursor.getString(0);
         if(StoragePaths.exists(fileName)) {
            String path = StoragePaths.getAbsolutePath(fileName);
            File file = new File(path);
            // A non-empty cached chapter file is opened directly
            if(file.length() >= 1L) {
               // Columns 10, 12 and 14 refresh bookSource, onlineMode and primevalUrl before the
               // message is sent.
               this.activity.bookSource = cursor.getString(10);
               this.activity.onlineMode = cursor.getInt(12);
               this.activity.primevalUrl = cursor.getString(14);
               Message message = new Message();
               OnlineHanderObject handerObject = new OnlineHanderObject();
               handerObject.setJumpToPrev();
               handerObject.setNeedAnim(this.needAnim);
               handerObject.setPath(path);
               if(this.activity.bookStateHolder != null) {
                  handerObject.setAutoScroll(this.activity.bookStateHolder.isAutoScroll());
               }

               // The auto-scroll flag is copied out before bookStateHolder is cleared, so it is
               // carried into this one message.
               this.activity.bookStateHolder = null;
               message.obj = handerObject;
               message.what = 1;
               this.activity.uiHandler.sendMessage(message);
               if(cursor != null) {
                  cursor.close();
               }

               return;
            }

            // An existing but empty file is deleted, so the next run goes to the fetch path
            // instead.
            FileBytes.deleteFile(file);
         }
      }

      if(cursor != null) {
         cursor.close();
      }

      // While the text panel is drawing, message 4 with argument 1 is queued on handler after 500
      // ms.
      if(this.activity.textDraw != null && this.activity.textDraw.getDrawState() != TextDraw.DRAW_STATE_NONE) {
         this.activity.handler.sendMessageDelayed(Message.obtain(this.activity.handler, 4, Integer.valueOf(1)), 500L);
      }

      // Only the handler-free form is used here, so fetchChapter receives no uiHandler and no
      // handler object.
      this.handleCharge(false);
   }

   private void handleCharge(boolean withHandler) {
      NovelChargeInfo chargeInfo;
      if(withHandler) {
         OnlineHanderObject handerObject = new OnlineHanderObject();
         handerObject.setJumpToPrev();
         handerObject.setNeedAnim(this.needAnim);
         chargeInfo = this.activity.fetchChapter(0, true, this.fromCache, false, this.activity.firstLoad, this.forceReload, this.activity.uiHandler, handerObject);
      } else {
         chargeInfo = this.activity.fetchChapter(0, true, this.fromCache, false, this.activity.firstLoad, this.forceReload, null, null);
      }

      if(chargeInfo != null) {
         int chargeMsg = chargeInfo.getChargeMsg();
         // Worked cases: 1 opens the buy dialog once ZoneConfig loads; 2, 3, 4 and 15 send message
         // 2 with chargeInfo; 13 sends message 4 with jump flag "-1"; 14 sends message 6; any
         // other value sends message 3.
         if(chargeMsg != 6) {
            switch(chargeMsg) {
            case 1:
               // ChargeInfoCallback shows the purchase dialog when the config pull returns; the
               // index update below happens at once, before that reply arrives.
               ZoneConfig.loadConfig(this.activity.dataPullover, false, new ChargeInfoCallback(this, chargeInfo));
               ++this.activity.chapterIndex;
               this.activity.updateChapterId();
               return;
            case 2:
            case 3:
            case 4:
               break;
            default:
               switch(chargeMsg) {
               case 13: {
                  ++this.activity.chapterIndex;
                  this.activity.updateChapterId();
                  OnlineHanderObject handerObject = new OnlineHanderObject();
                  handerObject.setJumpToPrev();
                  handerObject.setJumpFlag("-1");
                  this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(4, handerObject));
                  return;
               }
               case 14:
                  ++this.activity.chapterIndex;
                  this.activity.updateChapterId();
                  this.activity.uiHandler.sendEmptyMessage(6);
                  return;
               case 15:
                  break;
               default:
                  ++this.activity.chapterIndex;
                  this.activity.updateChapterId();
                  this.activity.uiHandler.sendEmptyMessage(3);
                  return;
               }
               break;
            }

            ++this.activity.chapterIndex;
            this.activity.updateChapterId();
            this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(2, chargeInfo));
         } else if(chargeInfo.getChapterPayFor() <= 0) {
            OnlineHanderObject handerObject = new OnlineHanderObject();
            handerObject.setJumpToPrev();
            handerObject.setPath(chargeInfo.getChapterFilePath());
            handerObject.setNeedAnim(this.needAnim);
            this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(1, handerObject));
         } else {
            OnlineHanderObject handerObject = new OnlineHanderObject();
            handerObject.setJumpToPrev();
            handerObject.setNovelChargeInfo(chargeInfo);
            handerObject.setNeedAnim(this.needAnim);
            this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(8, handerObject));
         }
      } else {
         ++this.activity.chapterIndex;
         this.activity.updateChapterId();
         this.activity.uiHandler.sendEmptyMessage(3);
      }

   }
}
