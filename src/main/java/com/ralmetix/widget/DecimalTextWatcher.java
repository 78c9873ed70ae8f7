/*
 * Watches an amount field and, after every edit, forwards the full text, the field and a
 * caller-set position to an AmountInputListener. When decimal limiting is on, it rewrites the text
 * on the fly: a lone "0" is dropped, a leading dot gets a 0 in front, and digits past two decimals
 * are cut.
 */
package com.ralmetix.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

public class DecimalTextWatcher implements TextWatcher, TextView.OnEditorActionListener {
    private String lastText = "";
    private AmountInputListener listener = null;
    private EditText editText = null;
    private int position = -1;
    private boolean limitDecimals = false;

    public DecimalTextWatcher(AmountInputListener listener, EditText editText, int position) {
        super();
        this.listener = listener;
        this.editText = editText;
        this.position = position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLimitDecimals(boolean limit) {
        this.limitDecimals = limit;
    }

    @Override
    public void afterTextChanged(Editable s) {
        lastText = s.toString();
        if (listener != null) {
            listener.onAmountChanged(editText, lastText, position);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!limitDecimals) {
            return;
        }
        String text = s.toString();
        // A lone "0" is cleared, but text still holds "0", which has no dot, so the checks below
        // change nothing.
        if (TextUtils.equals(s, "0")) {
            editText.setText("");
            editText.setSelection(0);
        }
        final int dotPos = text.indexOf('.');
        // For example, the input ".5" becomes "0.5" and the caret moves to the end.
        if (dotPos == 0) {
            editText.setText("0" + text);
            editText.setSelection(editText.length());
            return;
        }
        if (dotPos > 0) {
            // This counts the dot plus the digits after it, so a value above 3 means more than two
            // decimals. For "12.345", 6 - 2 = 4, so the text is cut to "12.34".
            final int decimalPointCount = text.length() - dotPos;
            if (decimalPointCount > 3) {
                s = text.subSequence(0, dotPos + 3);
                // If this watcher is attached to editText, setText runs it again; the shortened
                // text then passes these checks unchanged.
                editText.setText(s);
                editText.setSelection(s.length());
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Returning false leaves the editor action unconsumed.
        return false;
    }
}
