package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;

class CheckBoxClickListener implements View.OnClickListener {

    final BookShelfActivity activity;

    CheckBoxClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Toggles the flag and swaps the drawable together so the box always shows the state that
        // later writes read.
        if (activity.showDeleteCheck) {
            activity.deleteCheckBox.setBackgroundResource(R.drawable.checkbox_2_unsel);
            activity.showDeleteCheck = false;
        } else {
            activity.deleteCheckBox.setBackgroundResource(R.drawable.checkbox_2_sel);
            activity.showDeleteCheck = true;
        }
    }
}
