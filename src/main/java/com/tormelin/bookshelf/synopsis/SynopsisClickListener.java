/*
 * Routes synopsis clicks by view id: the root area and cancel close the screen, confirm logs an
 * event and calls SynopsisActivity.confirm, and the link acts on the string stored in its tag.
 */
package com.tormelin.bookshelf.synopsis;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.tormelin.R;
import com.tormelin.tracker.ActionTracker;
import com.tormelin.util.Utils;

class SynopsisClickListener implements OnClickListener {

    final SynopsisActivity activity;

    /* package */
    SynopsisClickListener(SynopsisActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
            case R.id.btn_cancel:
                activity.finish();
                break;
            case R.id.btn_ok:
                // 统计
                ActionTracker.onSynopsisConfirm();
                activity.confirm();
                break;
            // A tag that is not a String does nothing. In shelf mode the URL is returned at once
            // under "url" with RESULT_OK. Otherwise a StyleActivity is started with the URL, and
            // this screen closes 300 ms later through DelayedFinishHandler.
            case R.id.url:
                Object tag = activity.urlView.getTag();
                if (tag != null && tag instanceof String) {
                    String url = (String) tag;
                    if (!TextUtils.isEmpty(activity.bookPath)) {
                        Intent data = new Intent();
                        data.putExtra("url", url);
                        activity.setResult(Activity.RESULT_OK, data);
                        activity.finish();
                        return;
                    } else {
                        Utils.startStyleActivity(activity, url);
                    }
                    // 延迟关闭当前页
                    new DelayedFinishHandler(this).sendEmptyMessageDelayed(0, 300);
                }
                break;
        }
    }
}
