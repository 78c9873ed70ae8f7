/*
 * Activity stack filter that accepts an entry only when it is a non-null SynopsisActivity; every
 * other activity, and null, is rejected.
 */
package com.tormelin.bookread.text;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.synopsis.SynopsisActivity;
import com.tormelin.common.ActivityStack;

class SynopsisActivityFilter implements ActivityStack.ActivityFilter {
   final TextViewerActivity activity;

   SynopsisActivityFilter(TextViewerActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean accept(BaseActivity baseActivity) {
      return baseActivity != null && baseActivity instanceof SynopsisActivity;
   }
}
