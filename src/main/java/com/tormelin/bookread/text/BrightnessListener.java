/*
 * Keeps the text panel's brightness overlay flag in step with the brightness regulator. Showing
 * the regulator first hides the menu and then sets the flag, and hiding it clears the flag; value
 * changes, reset and init do nothing here.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.common.BrightnessRegulator;

class BrightnessListener implements BrightnessRegulator.OnBrightnessListener {
   final TextViewerActivity activity;

   BrightnessListener(TextViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onShow(View view) {
      this.activity.hideMenu();
      if(this.activity.textDraw != null) {
         this.activity.textDraw.setBrightShow(true);
      }

   }

   @Override
   public void onBrightnessChanged(View view, int brightness) {
   }

   @Override
   public void onHide(View view) {
      if(this.activity.textDraw != null) {
         this.activity.textDraw.setBrightShow(false);
      }

   }

   @Override
   public void onReset(View view) {
   }

   @Override
   public void onInit() {
   }
}
