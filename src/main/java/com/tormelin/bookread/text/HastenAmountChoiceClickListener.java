/*
 * On click, puts the preset text activity.amounts[amountIndex] into the edit field and drops the
 * field's focus, then records the choice and calls updateAmount.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.EditText;

class HastenAmountChoiceClickListener implements View.OnClickListener {
    final HastenActivity activity;
    final EditText editText;
    final int amountIndex;

    HastenAmountChoiceClickListener(HastenActivity activity, EditText editText,
            int amountIndex) {
        this.activity = activity;
        this.editText = editText;
        this.amountIndex = amountIndex;
    }

    @Override
    public void onClick(View view) {
        editText.setText(activity.amounts[amountIndex]);
        editText.clearFocus();

        // The index is stored before updateAmount runs, so the activity already holds the new
        // choice during that call.
        activity.selectedIndex = amountIndex;
        activity.updateAmount();
    }
}
