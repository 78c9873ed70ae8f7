package com.tormelin.browser.filebrowser;

import android.view.View;

import com.tormelin.R;

/**
 * The two choices of the sort dialog, by name and by time: a tap on either panel or radio selects
 * that one alone.
 */
class SortRadioListener implements View.OnClickListener {
    final View radioFileName;
    final View radioTime;

    SortRadioListener(View radioFileName, View radioTime) {
        this.radioFileName = radioFileName;
        this.radioTime = radioTime;
    }

    @Override
    public void onClick(View v) {
        boolean byTime = v == radioTime || v.getId() == R.id.panel_sort_lib_time;
        radioFileName.setSelected(!byTime);
        radioTime.setSelected(byTime);
    }
}
