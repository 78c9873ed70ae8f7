/*
 * Connects the listen panel to the reader activity. Resume and pause drive chapterHolder, rate and
 * screen changes move the text, and page ends advance it. Stop and exit report listening through
 * chapterHolder.stopAndReport. Most calls check their target for null first.
 */
package com.tormelin.bookread.text;

import com.tormelin.bookplayer.ListenPanelCallback;
import com.tormelin.util.Utils;

class PlayerControlListener implements ListenPanelCallback {
   final TextViewerActivity activity;

   PlayerControlListener(TextViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onResumeListen() {
      if(this.activity.chapterHolder != null) {
         this.activity.chapterHolder.start();
      }

   }

   @Override
   public void onRateChanged(float rate) {
      this.activity.jumpToPercent(rate);
   }

   @Override
   public void onScreenChanged(int screen) {
      this.activity.setScreen(screen);
   }

   @Override
   public void onPageEnd(boolean loadNext) {
      // A page end is ignored only when the TTS player is speaking and the text is on its last
      // page; a missing player or panel lets it through.
      if(this.activity.ttsPlayer == null || !this.activity.ttsPlayer.isSpeaking() || this.activity.textDraw == null || !this.activity.textDraw.isLastPage()) {
         if(loadNext) {
            // With a book path, the cached zone chapter load runs on its own thread alongside the
            // page turn.
            if(this.activity.hasBookPath()) {
               NovelZoneThread zoneThread = new NovelZoneThread(this);
               zoneThread.start();
            }

            // Voice mode passes 2 as the third argument, and every other mode passes 1.
            if(this.activity.ttsPlayer != null && this.activity.ttsPlayer.isVoiceMode()) {
               this.activity.gotoNextPage(false, false, 2, true, false);
            } else {
               this.activity.gotoNextPage(false, false, 1, true, false);
            }
         }

      }
   }

   @Override
   public void onPauseListen() {
      if(this.activity.chapterHolder != null) {
         this.activity.chapterHolder.stop();
      }

   }

   @Override
   public void onHideNotification() {
      this.activity.cancelNotification();
   }

   @Override
   public void onShowNotification() {
      this.activity.showListenNotification();
   }

   @Override
   public void onShowSettingDialog() {
      this.activity.showDialog(458);
   }

   @Override
   public void onShowMenuDialog() {
      this.activity.showDialog(457);
   }

   @Override
   public void onStopListen() {
      // While busyFlag is set, playbook mode and listen screen are kept.
      if(!this.activity.busyFlag) {
         this.activity.autoPlaybookMode = 0;
         this.activity.listenScreen = false;
      }

      if(this.activity.chapterHolder != null) {
         this.activity.chapterHolder.stopAndReport(this.activity.bookId, this.activity.getFromId());
      }

   }

   @Override
   public void onDownload() {
      // The voice download thread starts only when the downloader and its chapter list both exist.
      if(this.activity.roDownloader != null && this.activity.roDownloader.getChapters() != null) {
         Thread downloadThread = new Thread(new ChapterVoiceDownloader(this));
         downloadThread.start();
      }

   }

   @Override
   public void onExit() {
      if(this.activity.ttsPlayer != null) {
         // ttsPlayer is released and then nulled, so later null checks here treat listening as
         // ended.
         this.activity.ttsPlayer.release(false);
         this.activity.ttsPlayer = null;
      }

      if(this.activity.chapterHolder != null) {
         // On exit the report source comes from the "dstat" parameter of the primeval url instead
         // of getFromId.
         this.activity.chapterHolder.stopAndReport(this.activity.bookId, Utils.getUrlParam(this.activity.getIntent().getStringExtra("key_primeval_url"), "dstat"));
      }

   }
}
