/*
 * Copies a compound button's checked state onto its selected state each time it changes.
 */
package com.tormelin.zone.chapterdownload;

import android.widget.CompoundButton;

final class CheckedSelectListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.setSelected(isChecked);
    }
}
