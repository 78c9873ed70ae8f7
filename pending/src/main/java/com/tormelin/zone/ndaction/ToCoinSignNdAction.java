package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.bookshelf.newsign.CoinSignActivity;

public class ToCoinSignNdAction extends NdAction {
    @Override
    protected int execute(ActionParams params, NdActionHandler handler, boolean inputpwd) {
        return executeWithView(null, params, handler);
    }

    @Override
    protected int executeWithView(WebView v, ActionParams params, NdActionHandler handler) {
        if(getActivity() != null){
            CoinSignActivity.start(getActivity(), false);
        }
        return -1;
    }

    @Override
    public String getActionName() {
        return "jumptocoinsign";
    }
}
