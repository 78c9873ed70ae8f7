/*
 * Click handler for the resend button of an unsent own message: after the same Utils.hasDebugFlags
 * gate the avatar listener uses, it forwards the row's holder and entry to the adapter's
 * itemActionListener, if one is set.
 */
package com.tormelin.bookshelf.usergrade;

import android.view.View;

import com.tormelin.util.Utils;

class ResendClickListener implements View.OnClickListener {

    final SmsDetailAdapter adapter;
    final SmsDetailAdapter.ViewHolder2 holder;

    ResendClickListener(SmsDetailAdapter adapter, SmsDetailAdapter.ViewHolder2 holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.hasDebugFlags(v.hashCode(), 1000)) {
            return;
        }
        if (adapter.itemActionListener != null) {
            adapter.itemActionListener.onItemAction(holder, holder.entry);
        }
    }
}
