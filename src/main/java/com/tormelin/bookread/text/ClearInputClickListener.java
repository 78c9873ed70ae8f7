package com.tormelin.bookread.text;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tormelin.util.Utils;

/**
 * Click handler that hides the soft keyboard for a reward input and moves focus onto the clear
 * button so the input loses it. It then asks the activity's panel to lay out again; the input's
 * text is not changed here.
 */
class ClearInputClickListener implements View.OnClickListener {

    final ReWardActivity activity;

    final EditText input;
    final ImageView clearButton;

    ClearInputClickListener(ReWardActivity activity, EditText input, ImageView clearButton) {
        this.activity = activity;

        this.input = input;
        this.clearButton = clearButton;
    }

    @Override
    public void onClick(View view) {
        Utils.hideKeyboard(input);
        clearButton.requestFocus();
        clearButton.setFocusableInTouchMode(true);

        activity.panelView.requestLayout();
    }
}
