package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.realvoice.RealVoiceActivity;

/**
 * ndaction:tovoiceplayer(id=&type=) (VoiceManagerService.URL_FORMAT): opens the real-voice player
 * on book id; type 3 is a partner (ximalaya) book, 1 one of ours.
 */
public class ToVoicePlayerNdAction extends NdAction {

    @Override
    protected int execute(ActionParams params, NdActionHandler handler, boolean inputpwd) {
        return executeWithView(null, params, handler);
    }

    @Override
    protected int executeWithView(WebView v, ActionParams params, NdActionHandler handler) {
        Activity activity = getActivity();
        String bookId = params != null ? params.getParameter("id") : null;
        if (activity == null || TextUtils.isEmpty(bookId)) {
            return -1;
        }
        Intent intent = new Intent(activity, RealVoiceActivity.class);
        intent.putExtra(RealVoiceActivity.EXTRA_BOOK_ID, bookId);
        intent.putExtra(RealVoiceActivity.EXTRA_IS_XIMALAYA, "3".equals(params.getParameter("type")));
        activity.startActivity(intent);
        return 0;
    }

    @Override
    public String getActionName() {
        return "tovoiceplayer";
    }
}
