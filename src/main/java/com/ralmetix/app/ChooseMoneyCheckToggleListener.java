/*
 * Click listener that flips the selected state of the activity's agreeCheckBox, so each tap
 * toggles it.
 */
package com.ralmetix.app;

import android.view.View;

class ChooseMoneyCheckToggleListener implements View.OnClickListener {
    final iCDPayChooseMoneyActivtiy activity;

    ChooseMoneyCheckToggleListener(iCDPayChooseMoneyActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.agreeCheckBox.setSelected(!this.activity.agreeCheckBox.isSelected());
    }
}
