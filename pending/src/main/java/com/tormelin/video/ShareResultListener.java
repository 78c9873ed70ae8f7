/*
 * Reports share outcomes as toasts: a fixed success string on success, the throwable's message on
 * failure, and nothing on cancel. The share id is not used in any case.
 */
package com.tormelin.video;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.share.ShareCallback;

class ShareResultListener implements ShareCallback {
    final SoundComicActivity activity;

    ShareResultListener(SoundComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareSuccess(int shareId) {
        ToastUtil.show(R.string.share_success);
    }

    @Override
    public void onShareFailed(int shareId, Throwable t) {
        ToastUtil.show(t.getMessage());
    }

    @Override
    public void onCancel(int shareId) {
    }
}
