/*
 * Handles the reply to a flower or egg request from runReadAction. When the server reports status
 * 1, it updates the count text and marks the button selected. A separate check replaces the text
 * with the reply message when that message equals the pay_month_sucess string resource.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.view.RichTextBuilder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class FlowerEggCallback implements ReaduserdoNdAction.ReadUserDoListener {

    final CommentActionCreator outer;
    final TextView view;
    final ProtocolData.PortalItem_Style7 style;
    final Context context;
    final View rowView;
    final View itemView;
    /**
     * Holds runReadAction's isForce value, so it decides whether updateSelection animates the
     * button.
     */
    final boolean voted;

    FlowerEggCallback(CommentActionCreator commentActionCreator, TextView v, ProtocolData.PortalItem_Style7 item,
                      Context ctx, View vew, View itm, boolean vote) {
        outer = commentActionCreator;
        view = v;
        style = item;
        context = ctx;
        rowView = vew;
        itemView = itm;
        voted = vote;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 result) {
        if (result == null) {
            return;
        }
        // This branch runs only at status 1, so updateSelection always receives true here.
        // Example: caption "Flower" and count "15" are formatted through the flower_or_egg string
        // and rendered by RichTextBuilder.
        if (result.actionNewStatus == 1 && null != view && null != style) {
            if (!TextUtils.isEmpty(result.actionNewCountString)) {
                String formatString = context.getResources()
                        .getString(R.string.flower_or_egg, style.caption, result.actionNewCountString);
                String text = formatString;
                view.setText(RichTextBuilder.build(context, (CharSequence) text));
            }
            outer.updateSelection(rowView, itemView, voted, result.actionNewStatus == 1);
        }
        //送朋友月票成功
        if (!TextUtils.isEmpty(result.message) && result.message.equals(context.getResources().getString(R.string.pay_month_sucess))) {
            String text = result.message;
            view.setText(text);
        }
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 result) {
    }
}
