/*
 * Turns auto-scroll panel events into changes on the shared TextViewerActivity: read mode, rolling
 * state, pending load messages and draw speed. Mode changes schedule an AutoScrollResumeTask,
 * while start and stop hand the rolling flag to the UI thread through StartRollingTask and
 * StopRollingTask.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.common.AutoScrollPanel;
import com.tormelin.setting.ReadSettings;

class AutoScrollListener implements AutoScrollPanel.OnScrollPanelListener {
   final TextViewerActivity activity;

   AutoScrollListener(TextViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPrepare() {
   }

   @Override
   public void onModeChanged(int mode) {
      // Scroll type 1 only toggles the global scrollModeFlag, which is true for mode 1; type 0
      // stores the mode as the read mode; any other type forces read mode 3.
      if(this.activity.settingContent.getScrollType() == 1) {
         if(mode == 1) {
            ReadSettings.getInstance().scrollModeFlag = true;
         } else {
            ReadSettings.getInstance().scrollModeFlag = false;
         }
      } else if(this.activity.settingContent.getScrollType() == 0) {
         this.activity.settingContent.setReadMode(mode);
      } else {
         this.activity.settingContent.setReadMode(3);
      }

      // For scroll type 0 the resume task waits 500 ms; every other type posts it with no delay.
      this.activity.handler.postDelayed(new AutoScrollResumeTask(this), this.activity.settingContent.getScrollType() == 0 ? 500L : 0L);
   }

   @Override
   public void onStartScroll(View view, boolean animated, boolean keepLoading) {
      if(this.activity.textDraw != null) {
         this.activity.textDraw.setRollingShow(true);
      }

      // Pending what-0 load messages are dropped unless the caller asks to keep loading.
      if(!keepLoading && this.activity.loadHandler != null) {
         this.activity.loadHandler.removeMessages(0);
      }

      this.activity.runOnUiThread(new StartRollingTask(this));
   }

   @Override
   public void onStopScroll(View view, boolean exit) {
      this.activity.stopRolling();
      if(this.activity.loadHandler != null) {
         this.activity.loadHandler.removeMessages(0);
      }

      if(exit) {
         this.activity.updateScrollState(false);
      }

      this.activity.runOnUiThread(new StopRollingTask(this));
      if(this.activity.settingContent.getScrollType() == 1) {
         this.activity.settingContent.setReadMode(this.activity.readMode);
      }

   }

   @Override
   public void onRelease() {
   }

   @Override
   public void onSpeedChanged(int speed) {
      this.activity.textDraw.setSpeed(speed);
      this.activity.markDirty();
   }
}
