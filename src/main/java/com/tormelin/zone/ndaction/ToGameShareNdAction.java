/*
 * Parses a "gameshare" action into title, intro, URL, image and target, and stores them with
 * ShareDownUpActivity.setShareContent. It then starts the share flow with a WebShareCallback tied
 * to this action and its WebView.
 */
package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.webkit.WebView;

import com.tormelin.share.ShareDownUpActivity;

public class ToGameShareNdAction extends NdAction {
    @Override
    protected int execute(ActionParams params, NdActionHandler handler, boolean inputpwd) {
        return executeWithView(null, params, null);
    }

    @Override
    protected int executeWithView(WebView v, ActionParams params, NdActionHandler handler) {
        super.executeWithView(v, params, handler);

        if (params == null) {
            return -1;
        }

        String actionValue = params.getActionUrl();

        // The prefix is removed only when the URL starts with it, and a trailing ")" only when
        // present, so a bare query string also works.
        if (actionValue.indexOf("ndaction:gameshare(") == 0) {
            actionValue = actionValue.replace("ndaction:gameshare(", "");
        }

        actionValue = actionValue.endsWith(")") ? actionValue
                .substring(0, actionValue.length() - 1) : actionValue;

        // Unlike ToAppShareNdAction, the intro is passed through unchanged with no prefix, suffix
        // or length cap.
        Uri parse = Uri.parse("http://www.baidu.com?" + actionValue);
        String shareId = Uri.decode(parse.getQueryParameter("target"));
        String title = Uri.decode(parse.getQueryParameter("title"));
        String imgUrl = Uri.decode(parse.getQueryParameter("img"));
        String intro = Uri.decode(parse.getQueryParameter("Intro"));
        String url = Uri.decode(parse.getQueryParameter("url"));
        // When called through execute, the WebView is null, so the callback holds no view.
        WebShareCallback webShareCallback = new WebShareCallback(this, v);
        ShareDownUpActivity.setShareContent(title, intro, url, imgUrl);
        ShareDownUpActivity.shareWithConfig(getActivity(), shareId, webShareCallback);

        return 0;
    }

    @Override
    public String getActionName() {
        return "gameshare";
    }

}
