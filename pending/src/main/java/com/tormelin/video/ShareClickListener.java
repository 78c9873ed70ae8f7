/*
 * Copies the activity's current share title, URL, content and image URL into ShareDownUpActivity's
 * static share data, then starts that screen with shareFrom, so the data is in place before it
 * opens.
 */
package com.tormelin.video;

import android.view.View;

import com.tormelin.share.ShareDownUpActivity;

class ShareClickListener implements View.OnClickListener {
    final SoundComicActivity activity;

    ShareClickListener(SoundComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShareDownUpActivity.setShareData(activity.shareTitle, activity.shareUrl, activity.shareContent, activity.shareImageUrl);
        ShareDownUpActivity.start(activity, activity.shareFrom);
    }
}
