/*
 * Routes style clicks by action url. It handles refresh keywords, web pages, readuserdo and
 * readbyte18 actions itself, then StyleHelper's general action handling, and passes anything still
 * unhandled to the wrapped listener.
 */
package com.tormelin.zone.style.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tormelin.common.UrlUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.adapter.creator.FormCommentMerger;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.ZoneConfig;

class StyleClickDispatcher implements SuperStyleView.StyleClickListener {
    final SuperStyleView.StyleClickListener listener;
    final StyleLayout layout;

    StyleClickDispatcher(StyleLayout layout, SuperStyleView.StyleClickListener listener) {
        this.layout = layout;
        this.listener = listener;
    }

    @Override
    public void onStyleClick(NdDataConst.FormStyle formStyle, String url, View view, Bundle bundle) {
        // The passed-through actionUrl is used for the ndaction prefix checks, while the web
        // branch tests the raw url.
        String actionUrl = ZoneConfig.passThrough(url);
        if (formStyle == NdDataConst.FormStyle.TOP_TXT && actionUrl.indexOf("ndaction:refresh") == 0) {
            // Example: ndaction:refresh(abc) becomes abc) and then abc. This assumes the url ends
            // with a closing parenthesis.
            String keyword = actionUrl.replace("ndaction:refresh(", "");
            keyword = keyword.substring(0, keyword.length() - 1);
            // The keyword is pulled as an ACT request, and its Response_8001 result goes to the
            // layout's pageListener.
            layout.dataPullover.pullNdData(DataPullover.Protocol.ACT, 7001, keyword, ProtocolData.Response_8001.class, null, null, layout.pageListener, true);
        } else if (url.startsWith("www.") || url.startsWith("http:")) {
            if (url.startsWith("www.")) {
                url = "http://" + url;
            }
            Intent intent = new Intent(layout.getContext(), ShowInfoBrowserActivity.class);
            intent.putExtra("code_visit_url", UrlUtil.buildUrl(layout.getContext(), url));
            layout.getContext().startActivity(intent);
        } else if (actionUrl.indexOf("ndaction:readuserdo") == 0) {
            FormCommentMerger formCommentMerger = layout.formCommentMerger;
            // pendingIndex is set before the merger is handed to the executor as its callback. The
            // context cast requires the layout to live in an Activity.
            formCommentMerger.pendingIndex = 1;
            NdActionExecutor.executeReaduserdo((Activity) layout.getContext(), actionUrl, "", null, formCommentMerger);
        } else if (actionUrl.indexOf("ndaction:readbyte18") == 0) {
            final ReadBtyeNdAction.ReadByteListener callback = new ReadByteResultCallback(this, formStyle, view, bundle);
            NdActionExecutor.executeReadByte(actionUrl, callback);
        } else if (!StyleHelper.handleAction(url, view, bundle, layout.dataPullover, true) && listener != null) {
            listener.onStyleClick(formStyle, url, view, bundle);
        }
    }
}
