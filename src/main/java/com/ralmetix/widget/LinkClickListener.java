/*
 * Handles taps on either ticker TextView of ScrollDoubleLayout. It takes the title in the slot
 * that currentView points to, finds a BillItem with that title (ignoring case) and opens its url
 * with an ACTION_VIEW intent through the owner's context.
 */
package com.ralmetix.widget;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ralmetix.android.lib.R;
import com.ralmetix.protocol.ProtocolData;

import java.util.Iterator;

class LinkClickListener implements View.OnClickListener {
    final ScrollDoubleLayout owner;

    LinkClickListener(ScrollDoubleLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_msg1 || view.getId() == R.id.tv_msg2) {
            String text;
            if(this.owner.currentView == 1) {
                text = this.owner.firstText.getText().toString();
            } else {
                text = this.owner.secondText.getText().toString();
            }

            String url = null;
            if(this.owner.items == null) {
                return;
            }

            Iterator<ProtocolData.BillItem> iterator = this.owner.items.iterator();

            while(iterator.hasNext()) {
                ProtocolData.BillItem item = iterator.next();
                // There is no break, so when several titles match, the url of the last match is
                // used.
                if(item.title.compareToIgnoreCase(text) == 0) {
                    url = item.url;
                }
            }

            if(TextUtils.isEmpty(url)) {
                return;
            }

            if(url.startsWith("www.")) {
                url = "http://" + url;
            }

            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                this.owner.context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
