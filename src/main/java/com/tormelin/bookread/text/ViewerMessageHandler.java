/*
 * A handler for viewer failures: codes -2, -3 and -1 show the epub, chm or unzip failure toast.
 * Every message, known code or not, then hides the waiting indicator and finishes the activity.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tormelin.R;

class ViewerMessageHandler extends Handler {
    final ViewerActivity activity;

    ViewerMessageHandler(ViewerActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -2:
                Toast.makeText(activity, R.string.epub_parser_fail, Toast.LENGTH_LONG).show();
                break;
            case -3:
                Toast.makeText(activity, R.string.chm_parser_fail, Toast.LENGTH_LONG).show();
                break;
            case -1:
                Toast.makeText(activity, R.string.unzip_fail, Toast.LENGTH_LONG).show();
                break;
        }

        activity.hideWaiting();
        activity.finish();
    }
}
