/*
 * Handles the clear-cache screen's three buttons. Cancel closes the activity. OK swaps the notice
 * layout for the progress layout and starts clearing on a new thread. The progress cancel button
 * only raises the shared FileBytes.cancelRequested flag.
 */
package com.tormelin.setting;

import android.view.View;
import android.widget.LinearLayout;

import com.tormelin.R;
import com.tormelin.util.file.FileBytes;

class ClearCacheClickListener implements View.OnClickListener {
         final ClearCacheActivity activity;

         ClearCacheClickListener(ClearCacheActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId()) {
                case R.id.btn_clear_cancle:
                    activity.finish();
                    break;

                case R.id.btn_clear_ok:
                    ((LinearLayout) activity.findViewById(R.id.layout_clear_notice)).setVisibility(View.INVISIBLE);
                    ((LinearLayout) activity.findViewById(R.id.layout_clear_pg)).setVisibility(View.VISIBLE);
                    // The cache list takes focus only if it exists. The ClearCacheRunnable
                    // receives this listener to reach the activity, and deletion runs off the UI
                    // thread.
                    if (activity.cacheList != null)
                    {
                        activity.cacheList.requestFocus();
                        activity.cacheList.requestFocusFromTouch();
                    }
                    (new Thread(new ClearCacheRunnable(this))).start();
                    break;

                case R.id.btn_pg_cancel:
                    // Only the flag is set; nothing here stops the thread or restores the layouts.
                    FileBytes.cancelRequested = true;
                    break;
                default:

                    break;
            }
        }
    }
