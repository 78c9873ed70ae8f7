/*
 * Click listener that opens ShowInfoBrowserActivity with the URL held in the clicked view's tag,
 * passed as the code_visit_url extra. It does nothing when Utils.hasDebugFlags rejects the view's
 * hash code with 1000, or when the tag is empty.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.util.Utils;
import com.tormelin.zone.ShowInfoBrowserActivity;

class VisitUrlClickListener implements View.OnClickListener {
    final WinMsgItemCreator outer;
    final Context context;

    VisitUrlClickListener(WinMsgItemCreator creator, Context context) {
        this.outer = creator;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.hasDebugFlags(v.hashCode(), 1000)) {
            return;
        }

        String url = (String) v.getTag();
        if (StringUtil.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, ShowInfoBrowserActivity.class);
        intent.putExtra("code_visit_url", url);
        context.startActivity(intent);
    }
}
