package com.tormelin.bookshelf;

import android.content.Intent;
import android.view.View;

import com.tormelin.sign.SignActivity;

class CoinSignClickListener implements View.OnClickListener {
    final SignInPanel panel;

    CoinSignClickListener(SignInPanel panel) {
        this.panel = panel;
    }

    /**
     * Opens the coin sign-in screen from the clicked view's context.
     */
    @Override
    public void onClick(View signText) {
        signText.getContext().startActivity(new Intent(signText.getContext(), SignActivity.class));
    }
}
