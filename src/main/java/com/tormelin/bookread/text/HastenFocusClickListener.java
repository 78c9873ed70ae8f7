/*
 * On click, hides the edit field's keyboard, moves focus to the image view, makes that view
 * focusable in touch mode, and asks the activity's root view for a new layout pass.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tormelin.util.Utils;

class HastenFocusClickListener implements View.OnClickListener {
    final HastenActivity activity;
    final EditText editText;
    final ImageView imageView;

    HastenFocusClickListener(HastenActivity activity, EditText editText,
            ImageView imageView) {
        this.activity = activity;
        this.editText = editText;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        Utils.hideKeyboard(editText);
        imageView.requestFocus();
        imageView.setFocusableInTouchMode(true);
        activity.rootView.requestLayout();
    }
}
