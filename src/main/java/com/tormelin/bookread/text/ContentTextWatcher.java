package com.tormelin.bookread.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Submitting is enabled only while the comment has text.
 */
class ContentTextWatcher implements TextWatcher {
    final CommentActivity activity;

    ContentTextWatcher(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.navigationBar.setRightEnable(s.toString().trim().length() > 0);
    }
}
