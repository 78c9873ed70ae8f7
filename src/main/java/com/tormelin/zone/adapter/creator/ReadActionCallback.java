/*
 * Receives the parsed action of a tapped gift entry and opens a screen for it; it always returns
 * false. A URL that starts with ndaction:readbyte is passed on unchanged to a style activity
 * started inside the activity group. Any other URL has a book id and a resource type cut out of
 * it, and these go to Utils.buildReadByteActionDefault to form the visit URL for StyleActivity.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;
import com.tormelin.zone.style.StyleActivity;

class ReadActionCallback implements ReadBtyeNdAction.ReadByteListener {


    final GiftItemClickListener owner;
    final Context context;

    ReadActionCallback(GiftItemClickListener owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public boolean onByteReading(int type, NdAction.ActionParams params) {
        if (params != null) {
            String url = params.getActionUrl();
            if (url.indexOf("ndaction:readbyte") == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", url);
                // The context must be an Activity on this path, since it is cast for
                // startActivityInGroup.
                AbstractActivityGroup.ActivityGroupHelper.startActivityInGroup((Activity) context, Utils.getStyleActivityClass(url), bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                // For a URL ending in "&id=123&restype=5)", bookId is the text between the last
                // "&id=" and the last "&", here 123, and rest becomes 5; a failed number parse
                // leaves rest at -1.
                String bookId = url.substring(url.lastIndexOf("&id=") + 4, url.lastIndexOf("&"));

                int rest = -1;
                try {
                    rest = Integer.valueOf(url.substring(url.indexOf("restype=") + 8, url.indexOf(")")));
                } catch (Throwable e) {
                }

                if (!TextUtils.isEmpty(bookId)) {
                    Bundle bundle = new Bundle();

                    bundle.putString("code_visit_url", Utils.buildReadByteActionDefault(rest, bookId));
                    bundle.putInt("PARAM_MODEL_CODE", 1);
                    Intent intent = new Intent(context, StyleActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        }
        return false;
    }

}
