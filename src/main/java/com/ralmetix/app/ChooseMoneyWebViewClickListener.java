/*
 * Click listener that opens WebViewActivity with the activity's agreement URL as the "url" extra,
 * reading the URL afresh on each click.
 */
package com.ralmetix.app;

import android.content.Intent;
import android.view.View;

class ChooseMoneyWebViewClickListener implements View.OnClickListener {
    final iCDPayChooseMoneyActivtiy activity;

    ChooseMoneyWebViewClickListener(iCDPayChooseMoneyActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String url = this.activity.getAgreementUrl();
        Intent intent = new Intent(this.activity, WebViewActivity.class);
        intent.putExtra("url", url);
        this.activity.startActivity(intent);
    }
}
