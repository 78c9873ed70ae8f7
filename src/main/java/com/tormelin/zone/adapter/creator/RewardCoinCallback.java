/*
 * Handles the reply to a reward request from submitReward. Without a layout it does nothing, and a
 * null result refreshes the item's StyleLayout. A non-empty count is shown in the count view and
 * passed to sendCommentBundle under the key reward_coin, so callbacks registered for the matching
 * comment or chapter id get the new value.
 */
package com.tormelin.zone.adapter.creator;

import android.text.TextUtils;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.netprotocol.ProtocolDataUtils;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.style.view.StyleLayout;

class RewardCoinCallback implements ReaduserdoNdAction.ReadUserDoListener {

    final CommentActionCreator outer;
    final TextView countView;

    RewardCoinCallback(CommentActionCreator commentActionCreator, TextView v) {
        outer = commentActionCreator;
        countView = v;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 result) {
        StyleLayout styleLayout = outer.item.layout;
        if (null == styleLayout) {
            return;
        }
        if (null == result) {
            styleLayout.refresh(
                    true, true);
            return;
        }
        // An empty count leaves both the view and the registered callbacks untouched.
        if (TextUtils.isEmpty(result.actionNewCountString)) {
            return;
        }
        countView.setText(result.actionNewCountString);
        // A count that is not a plain integer is shown as it is and sent on as 0.
        int coinCount = ProtocolDataUtils.parseInt(result.actionNewCountString);
        final String msg = "reward_coin";
        outer.sendCommentBundle(styleLayout, msg, coinCount);
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 result) {

    }

}
