/*
 * DecimalTextWatcher calls onAmountChanged after each edit with the field, its full text and a
 * position, and getEditView hands back an EditText from the implementer.
 */
package com.ralmetix.widget;

import android.widget.EditText;

public interface AmountInputListener {
    void onAmountChanged(EditText editText, String text, int pos);
    EditText getEditView();
}
