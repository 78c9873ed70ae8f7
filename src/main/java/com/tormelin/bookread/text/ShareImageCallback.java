/*
 * Turns a generated share image into a share action. The file path becomes a file URL, which is
 * passed with the note-share title to ShareDownUpActivity and then shared through the activity's
 * share listener.
 */
package com.tormelin.bookread.text;

import com.tormelin.R;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.share.ShareDownUpActivity;

import java.io.File;
import java.net.MalformedURLException;

class ShareImageCallback implements ShareNoteHelper.ShareNoteCallback {
    final TextViewerActivity activity;

    ShareImageCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareImageReady(String imagrPath) {
        String URLImagePath = "";
        // A null path or a MalformedURLException leaves the URL empty, so the method logs an error
        // and returns without sharing.
        if (imagrPath != null) {
            try {
                URLImagePath = new File(imagrPath).toURI().toURL().toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        if (StringUtil.isEmpty(URLImagePath)) {
            Logger.e("生成分享图片失败");
            return;
        }

        ShareDownUpActivity.setShareContent(activity.getString(R.string.reader_note_share), "", "", URLImagePath, 1);
        ShareDownUpActivity.shareWithListener(activity, activity.shareListener);
    }
}
