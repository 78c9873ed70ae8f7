/*
 * Resume operation bound to the pay entry row inside the popup. Each time it is appended or the
 * activity resumes, it reads the last used pay entry. When there is none, it hides the row.
 * Otherwise it styles the row from that entry and sets a tap on the row to start that payment.
 */
package com.tormelin.zone.chapterdownload;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.ralmetix.util.NetworkUtil;

class RechargeEntryHolder extends BaseActivity.ResumeOperation<View> {
    final RechargePopup outer;
    final Activity activity;

    RechargeEntryHolder(RechargePopup outer, View view, Activity activity) {
        super(view);
        this.outer = outer;
        this.activity = activity;
    }

    @Override
    public void onAppend(View target) {
        // Running the resume logic on append fills the row right away instead of waiting for the
        // next resume.
        onResume2(target);
    }

    @Override
    public boolean isDone(View target) {
        return false;
    }

    @Override
    public void onResume2(View target) {
        View iconView = target.findViewById(R.id.icon);
        TextView tv = (TextView) target.findViewById(R.id.pre_recharge);
        // first holds the jump key (a channel code) and second holds the pay id; null means no
        // earlier entry is stored.
        final Pair<Integer, String> ret = NetworkUtil.getLastPayEntry(activity);
        if(ret == null) {
            target.setVisibility(View.GONE);
        } else {
            target.setVisibility(View.VISIBLE);

            String payid = ret.second;
            int jumpkey = ret.first;

            NetworkUtil.EntryStyle styleInfo = NetworkUtil.getEntryStyle(activity, jumpkey, payid);
            // Each style part is applied only when present, so missing text, background or icon
            // keeps the layout's default.
            if(styleInfo != null) {
                if(styleInfo.text != null) {
                    tv.setText(styleInfo.text);
                }
                if(styleInfo.background != null) {
                    target.setBackgroundDrawable(styleInfo.background);
                }
                if(styleInfo.icon != null) {
                    iconView.setBackgroundDrawable(styleInfo.icon);
                }
            }

            // A fresh listener replaces the old one on every pass, so a tap always uses the latest
            // stored entry.
            target.setOnClickListener(new PayEntryClickListener(this, jumpkey, payid));
        }
    }
}
