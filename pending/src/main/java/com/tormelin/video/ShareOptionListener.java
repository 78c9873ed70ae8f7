/*
 * Shares through shareHelper for whichever option id is picked. It reads the activity's title,
 * content, URL, image URL, shareFrom and shareExtra at selection time, not when the listener is
 * built.
 */
package com.tormelin.video;

import com.tormelin.share.ShareOptionCallback;

class ShareOptionListener implements ShareOptionCallback {
    final ShareMenuClickListener owner;

    ShareOptionListener(ShareMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onShareOptionSelected(int optionId) {
        owner.activity.shareHelper.share(owner.activity, owner.activity.shareTitle, owner.activity.shareContent, owner.activity.shareUrl, owner.activity.shareImageUrl, optionId, owner.activity.shareFrom, owner.activity.shareExtra);
    }
}
