package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.util.Utils;

/**
 * Focus listener for the custom reward amount field. Focusing it clears the preset selection and
 * the empty hints; losing focus restores the amount hint and hides the keyboard.
 */
class RewardInputFocusListener implements View.OnFocusChangeListener {
    final ReWardActivity activity;

    final EditText input;
    final String[] hints;

    RewardInputFocusListener(ReWardActivity activity, EditText input, String[] hints) {
        this.activity = activity;

        this.input = input;
        this.hints = hints;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Sets no preset as selected (-1) before refreshSelection updates the display.
            activity.selectedIndex = -1;
            activity.refreshSelection();
            EditText inputText = ((EditText) view);
            if (TextUtils.isEmpty(inputText.getText().toString()))
                input.setHint(null);

            EditText editText = (EditText) activity.panelView.findViewById(R.id.editText_content);
            // An empty content field gets defaultHint, or hints[0] when useFirstHint is set, which
            // then requires hints to have at least one element.
            if (TextUtils.isEmpty(editText.getText().toString())) {
                editText.setText("");
                if (!activity.useFirstHint)
                    editText.setHint(activity.defaultHint);
                else {
                    editText.setHint(this.hints[0]);
                }
            }
        } else {
            input.setHint(R.string.reward_input_hint);
            Utils.hideKeyboard(view);
        }
    }
}
