/*
 * Handles the two buttons of the remove-ad dialog opened by ReadAdManager.showRewardDialog. The
 * first button only reports an action. The second reports an action and a statistics event, then
 * fetches reward ads from the server when no reply was given, or shows ads from the reply it
 * holds.
 */
package com.tormelin.bookread.text.textpanel;

import com.tormelin.StatisticsHelper;
import com.tormelin.bookread.text.RemoveAdDialog;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.event.ActionReporter;
import com.tormelin.event.StatCodes;
import com.tormelin.netprotocol.ProtocolData;

class RewardDialogCallback implements RemoveAdDialog.RemoveAdListener {
    final ReadAdManager owner;
    final ProtocolData.Response_32010 response;
    final BookChapterInfo chapterInfo;

    RewardDialogCallback(ReadAdManager owner, ProtocolData.Response_32010 response, BookChapterInfo chapterInfo) {
        this.owner = owner;
        this.response = response;
        this.chapterInfo = chapterInfo;
    }

    @Override
    public void onButton1Click(int index) {
        ActionReporter.reportActionWithSuccess("ShowAd", "0", StatCodes.commentCode);
    }

    @Override
    public void onButton2Click(int index) {// 激励视频
        ActionReporter.reportActionWithSuccess("ShowAd", "0", StatCodes.chargeCode);
        // owner.context is set by ReadAdManager.attach, so this button needs attach to have run
        // first.
        StatisticsHelper.onEvent(owner.context, "2019031903", "\u514d\u5e7f\u544a\u6fc0\u52b1\u89c6\u9891\u5f39\u7a97\u786e\u8ba4");
        if (response == null) {
            owner.requestRewardAd(chapterInfo);
        } else {
            owner.showRewardAdsFromResponse(chapterInfo, response);
        }
    }
}
