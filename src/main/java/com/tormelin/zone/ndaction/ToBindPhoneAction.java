/*
 * Opens PhoneBindingActivity for the logged-in user, passing the account id, phone and a from
 * flag; returns -1 when params is null or nobody is logged in.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.PhoneBindingActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

public class ToBindPhoneAction extends NdAction {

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
        UserSessionInfo userSessionInfo = UserSession.getCurrentUser();
        if (userSessionInfo != null) {
            Intent intent = new Intent(getActivity(), PhoneBindingActivity.class);

            intent.putExtra("account", userSessionInfo.getUserId());
            intent.putExtra("phone", userSessionInfo.getPhone());
            intent.putExtra("from", true);
            // With a non-empty parameter, the action URL is forwarded as the "webshare" extra
            // after the text returned by getAction is replaced with "webshare". If getAction
            // returns the action name, "ndaction:gotobindphone(x)" becomes "ndaction:webshare(x)".
            if (!TextUtils.isEmpty(params.getParameter())) {
                String url = params.getActionUrl().replace(params.getAction(), "webshare");
                intent.putExtra("webshare", url);
            }
            // ToCircleAccountAction uses this same request code.
            getActivity().startActivityForResult(intent, 349474);
        } else {
            return -1;
        }
        return 0;
    }

    @Override
    public String getActionName() {
        return "gotobindphone";
    }
}
