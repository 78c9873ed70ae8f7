/*
 * Opens a "toinpayweb" URL in ShowInfoBrowserActivity. It first appends either the common base
 * parameters or, on the login branch, the user's id, nickname, avatar and channel with an MD5
 * sign.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.ApplicationInit;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

public class ToInPaywebAction extends NdAction {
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
        if (TextUtils.isEmpty(actionValue)) {
            return -1;
        }
        actionValue = actionValue.trim();
        actionValue = actionValue.replace("ndaction:toinpayweb(", "");
        // Drops the last character, expected to be ")".
        actionValue = actionValue.substring(0, actionValue.length() - 1);

        String url = actionValue;
        boolean needLogin = false;
        String[] split = actionValue.split(",");
        if (split != null && split.length > 0) {
            String s0 = split[0].trim();
            if (split.length > 1) {
                url = split[1].trim();
            }
            if (!TextUtils.isEmpty(s0)) {
                needLogin = true;
            }
        }
        boolean contains = url.contains("?");
        if (!needLogin) { //无登录态发普通基本参数
            url = NetWriter.addBaseParatoUrl(url, contains);
        } else {
            UserSessionInfo currentUser = UserSession.getCurrentUser();
            // On the login branch with no current user, the URL goes out with no parameters added.
            if (currentUser != null) {
                url = contains ? url + "&" : url + "?";
                url += "uid=" + Uri.encode(String.valueOf(currentUser.getUid())) + "&" +
                        "nick" + "=" + Uri.encode(currentUser.getNickName()) + "&" +
                        "headurl" + "=" + Uri.encode(currentUser.getUserHeadImg()) + "&" +
                        "ts" + "=" + Uri.encode(String.valueOf(ApplicationInit.channel));
                // The sign is the MD5 of uid, nickname, avatar URL and channel joined raw, in the
                // same order as the encoded query values.
                url += "&sign=" + NetWriter.getMd5String(currentUser.getUid() + currentUser.getNickName() +
                        currentUser.getUserHeadImg() + ApplicationInit.channel);
            }
        }


        Intent intent = new Intent(getActivity(), ShowInfoBrowserActivity.class);
        intent.putExtra("code_visit_url", url);
        getActivity().startActivity(intent);

        return 0;
    }

    @Override
    public String getActionName() {
        return "toinpayweb";
    }
}
