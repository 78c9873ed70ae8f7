package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.bookshelf.newsign.CoinSignActivity;

class CoinSignClickListener implements View.OnClickListener {
    final SignInPanel panel;

    CoinSignClickListener(SignInPanel panel) {
        this.panel = panel;
    }

    /**
     * Starts CoinSignActivity with the clicked view's context and the flag true.
     */
    @Override
    public void onClick(View signText) {
        CoinSignActivity.start(signText.getContext(), true);
    }
}
