/*
 * Requests a reward ad for the action. The action's query parameters become a map, and
 * ReadAdManager fetches the ad with a RewardAdCallback that holds this action, that map and the
 * handler. execute returns -1 at once, so the result arrives later through the callback, which can
 * notify the handler through sendMessage.
 */
package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.ReadAdManager;

import java.util.HashMap;
import java.util.Set;

public class LoadRewardAdvertiseNdAction extends NdAction {

    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_FOUR = 4;

    @Override
    protected int executeNoView(ActionParams nd, NdActionHandler handler, boolean manualClick) {
        return execute(null, nd, handler);
    }

    @Override
    protected int execute(WebView webview, ActionParams nd, final NdActionHandler handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        // A fixed http base is added only so Uri can parse the query string. A repeated name keeps
        // one value, and below API 11 the map stays empty.
        Uri uri = Uri.parse("http://www.baidu.com?" + nd.getQuery());
        if (Build.VERSION.SDK_INT >= 11) {
            Set<String> names = uri.getQueryParameterNames();
            for (String parameterName:names) {
                if (TextUtils.isEmpty(parameterName)) {
                    continue;
                }

                params.put(parameterName, uri.getQueryParameter(parameterName));
            }
        }

        BookChapterInfo bookChapterInfo = new BookChapterInfo();
        FrameLayout layout = new FrameLayout(getActivity());
        ReadAdManager.getInstance().attach(layout);

        ReadAdManager.getInstance().fetchRewardAd(bookChapterInfo, new RewardAdCallback(this, params, handler));

        return -1;
    }

    public void sendMessage(NdActionHandler handler, int flag) {
        if (handler != null) {
            // The message is handled at once through handleMessage, not queued; with a null
            // handler the flag is dropped.
            handler.handleMessage(handler.obtainMessage(flag));
        }
    }

    @Override
    public String getActionName() {
        return "loadrewardadvertise";
    }

}
