/*
 * Caps an EditText's length at maxLength characters: the text before and after each change is
 * recorded, and when the new text is too long a toast is shown and the just-inserted characters
 * are removed.
 */
package com.tormelin.common.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;

public class TextLengthWatcher implements TextWatcher {
    private EditText editText;
    private int maxLength;
    private String previousText;
    private String currentText;

    public TextLengthWatcher(EditText target, int length) {
        this.editText = target;
        this.maxLength = length;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.previousText = s.toString();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.currentText = s.toString();
    }

    private int countWords(String content) {
        // Counts characters, not words; null or empty gives 0.
        return TextUtils.isEmpty(content) ? 0 : content.length();
    }

    private int countWordDelta(String first, String second) {
        return countWords(first) - countWords(second);
    }

    // 超出最大字数时提示，并删除本次新输入的内容
    public void afterTextChanged(Editable s) {
        if (this.editText != null && countWords(this.currentText) > this.maxLength) {
            ToastUtil.showToast(R.string.note_word_exceed, this.maxLength);
            // Example: maxLength 10, previous 10 chars, typing 3 at the cursor gives 13, so the
            // range from cursor-3 to the cursor is deleted. setText runs this watcher again, and
            // that pass sees the shortened text.
            s.delete(this.editText.getSelectionStart() - countWordDelta(this.currentText, this.previousText), this.editText.getSelectionEnd());
            this.editText.setText(s);
            RichTextBuilder.moveCursorToEnd(this.editText);
        }
    }

}//end class
