/*
 * Popup panel listener for the reader whose show and hide callbacks do nothing, so attaching it
 * adds no behavior.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.common.PopupPanel;

class ViewEventAdapter implements PopupPanel.PanelListener {
   final TextViewerActivity activity;

   ViewEventAdapter(TextViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onShow(View view) {
   }

   @Override
   public void onHide(View view) {
   }
}
