/*
 * Flips the clicked view's selected state and toasts whether the paragraph switch is now on or
 * off. It then reapplies the settings, reloads textDraw's pages when textDraw exists, and
 * broadcasts an invalidate through BookReadReceiver. The view's selected flag is the only switch
 * state kept here.
 */
package com.tormelin.bookread.text;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;

class ParagraphSwitchListener implements View.OnClickListener {
    private TextViewerActivity activity;

    public ParagraphSwitchListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean selected = !v.isSelected();

        v.setSelected(selected);

        ToastUtil.show(selected ? R.string.para_switch_open : R.string.para_switch_close, Gravity.CENTER, Toast.LENGTH_LONG);

        activity.settingContent.applySettings();

        if (activity.textDraw != null) {
            activity.textDraw.reloadPages();
        }

        BookReadReceiver.sendInvalidate();
    }
}
